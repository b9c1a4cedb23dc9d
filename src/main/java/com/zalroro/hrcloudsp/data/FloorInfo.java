/*
 * Layout record for one floor, holding its number, URL, description and remark as Strings behind
 * plain accessors. The description's accessors are spelled getFoorInfo and setFoorInfo, so
 * name-based bean mapping sees a property called foorInfo.
 */
package com.zalroro.hrcloudsp.data;

//排版实体类
public class FloorInfo {
    private String floorNum;//楼层
    private String floorUrl;//楼层url

    public String getFoorInfo() {
        return foorInfo;
    }

    public void setFoorInfo(String foorInfo) {
        this.foorInfo = foorInfo;
    }

    private String foorInfo;//楼层简介
    private String layerInfo;//楼层备注

    public String getFloorNum() {
        return floorNum;
    }

    public void setFloorNum(String floorNum) {
        this.floorNum = floorNum;
    }

    public String getLayerInfo() {
        return layerInfo;
    }

    public void setLayerInfo(String layerInfo) {
        this.layerInfo = layerInfo;
    }

    public String getFloorUrl() {
        return floorUrl;
    }

    public void setFloorUrl(String floorUrl) {
        this.floorUrl = floorUrl;
    }
}
