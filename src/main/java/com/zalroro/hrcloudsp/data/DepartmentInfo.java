/*
 * Department record plus a class-wide registry that hands out one shared instance per id.
 * getInstance looks the id up in a static map and only on a miss creates an object, sets its id,
 * registers it and returns it, so every caller asking for the same id reads and changes the same
 * object. Objects made directly with new, or by deserialization, are not registered. Instances
 * order themselves by department name.
 */
package com.zalroro.hrcloudsp.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 *  科室信息的实体类
 *  包含科室信息的所有字段
 *  本类作单例处理
 */
public class DepartmentInfo implements Serializable, Comparable{
    private static final long serialVersionUID = 1L;

    private Integer id = null;// 主键ID，数据库主键，自增列

    private String deptName = null;// 科室名称

    private Integer deptState = null;// 科室状况

    private String deptHisCode = null;// 科室代码

    private String deptParent = null;// 上级科室名称

    private String deptStandardCode = null;// 院内科室标准代码

    private String jpin = null;// 首字母

    private String qpin = null;// 全拼

    private static DepartmentInfo item = null;

    /**
     * Entries are never removed, so each department fetched stays in memory. A null id is a legal
     * HashMap key and gets its own shared instance.
     */
    private static Map<Integer, DepartmentInfo> map = new HashMap<Integer, DepartmentInfo>();

    /**
     * 单实例处理
     * @param id Integer	唯一主键
     * @return DepartmentInfo对象
     */
    public static synchronized  DepartmentInfo getInstance(Integer id) {
        DepartmentInfo info;
        // The lookup and insert both run while the class lock is held, so two threads asking for
        // the same new id cannot each register a different object.
        if (map.containsKey(id)) {
            info = map.get(id);
        } else {
            item = new DepartmentInfo();
            // Calling setId later does not move the map entry, so the object stays filed under the
            // id it was created with.
            item.setId(id);
            map.put(id, item);
            info = item;
        }

        return info;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public Integer getDeptState() {
        return deptState;
    }

    public void setDeptState(Integer deptState) {
        this.deptState = deptState;
    }

    public String getDeptHisCode() {
        return deptHisCode;
    }

    public void setDeptHisCode(String deptHisCode) {
        this.deptHisCode = deptHisCode;
    }

    public String getDeptParent() {
        return deptParent;
    }

    public void setDeptParent(String deptParent) {
        this.deptParent = deptParent;
    }

    public String getDeptStandardCode() {
        return deptStandardCode;
    }

    public void setDeptStandardCode(String deptStandardCode) {
        this.deptStandardCode = deptStandardCode;
    }

    public String getJpin() {
        return jpin;
    }

    public void setJpin(String jpin) {
        this.jpin = jpin;
    }

    public String getQpin() {
        return qpin;
    }

    public void setQpin(String qpin) {
        this.qpin = qpin;
    }

    @Override
    public int compareTo(Object another) {

        // instanceof is false for null, so null and any other type take this branch, and this
        // object reports itself as the smaller one.
        if(!(another instanceof  DepartmentInfo) || another ==null)
        {
            return -1;
        }
        String str= ((DepartmentInfo) another).getDeptName();
        // Otherwise the order is String.compareTo on the two names: comparing "A" against "B"
        // gives -1. Both names must be non-null at this point.
        return getDeptName().compareTo(str);
    }
}
