/*
 * Shows one weekday's doctor schedule as an expandable list. onCreate reads the schedule JSON for
 * the current hospital and keeps only the rows whose schdate falls on the weekday given by the
 * "index" extra. Each kept row becomes its own group. deptNameList and groupList are filled in
 * step, so position i in both describes the same row. TreeViewAdapter shows the department name as
 * the group header and a single child that hosts a grid, and GridViewAdapter fills that grid with
 * doctor cells padded to full rows of four. Tapping a doctor cell saves the doctor's name, id and
 * department in SaveDataGlobal and opens SpecialDoctorInfoActivity with the ids as extras.
 */
package com.zalroro.hrcloudsp.activity.medicalwisdom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.base.BaseActivity;
import com.zalroro.hrcloudsp.activity.bean.DoctorBean;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.AsyncThreadGetImage;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.common.SetImageGrobal;
import com.zalroro.hrcloudsp.common.StringAction;
import com.zalroro.hrcloudsp.data.RamDataGrobal;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;
import com.zalroro.hrcloudsp.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 排班信息
 * 科室医生信息
 */
public class DocScheInfoActivity extends BaseActivity {

    /**
     * Name under which the schedule JSON is looked up; it embeds the saved "hosId", so hosId "12"
     * gives "specialarrange12.dat".
     */
    private String cusDir;

    private ExpandableListView expandableList;
    /**
     * Header text for each group, index-aligned with groupList; GridViewAdapter also uses the
     * entry at its group position as the key into that group's maps.
     */
    private final ArrayList<String> deptNameList = new ArrayList<String>();
    /**
     * One entry per kept schedule row; each entry is a list holding a single map from department
     * name to the doctor bean.
     */
    private final ArrayList<ArrayList<HashMap<String, DoctorBean>>> groupList = new ArrayList<ArrayList<HashMap<String, DoctorBean>>>();

    /**
     * Weekday to show, on the same 0 (Sunday) to 6 (Saturday) scale produced by the switch on
     * DAY_OF_WEEK below.
     */
    private int index = 0;

    //缓存图片使用开始
    private final String url = "http://images.example/doctorpic?docId=%s";
    //缓存图片使用结束

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_doc_sche_info);

        // Paired with AsyncThreadGetImage.remove in onDestroy, so image loading is registered only
        // while this screen exists.
        AsyncThreadGetImage.set(this);

        cusDir = "specialarrange" + SaveDataGlobal.getString("hosId", null) + ".dat";

        expandableList = (ExpandableListView) findViewById(R.id.docshcexpandableList);

        // When a group opens, the loop collapses every other group index, so only the newly opened
        // department stays expanded.
        expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            public void onGroupExpand(int groupPosition) {
                for (int i = 0; i < groupList.size(); i++) {
                    if (groupPosition != i) {
                        if (expandableList.isGroupExpanded(groupPosition)) {
                            expandableList.collapseGroup(i);
                        }
                    }
                }
            }
        });

        // Defaults to 0, which matches Sunday rows, when the extra is absent.
        index = getIntent().getIntExtra("index", 0);

        // If no JSON is found, nothing is added and no adapter is set, so the list stays empty.
        JSONObject jSONObject = RamDataGrobal.getSpecialArrange(cusDir);

        if (jSONObject != null) {
            groupList.clear();
            JSONArray dataList = JsonUtil.convertJsonArry(jSONObject, "dataList");
            if (dataList != null && dataList.length() > 0) {
                for (int i = 0; i < dataList.length(); i++) {
                    JSONObject tabObj = JsonUtil.convertJsonObj(dataList, i);

                    String strDate = JsonUtil.getStr(tabObj, "schdate");

                    // schdate is read as yyyyMMdd: characters 0-3 give the year, 4-5 the month,
                    // 6-7 the day; a string shorter than eight characters makes substring throw.
                    int year = Integer.parseInt(strDate.substring(0, 4));
                    int month = Integer.parseInt(strDate.substring(4, 6));
                    int day = Integer.parseInt(strDate.substring(6, 8));

                    Calendar c = Calendar.getInstance();
                    c.set(Calendar.YEAR, year);
                    // Calendar months are zero-based, hence month - 1; the time fields keep their
                    // current values and do not affect the weekday.
                    c.set(Calendar.MONTH, month - 1);
                    c.set(Calendar.DATE, day);

                    String week = "";
                    // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and each value maps to
                    // one less, so Sunday gives "0" and Saturday gives "6", the same scale as
                    // index.
                    switch (c.get(c.DAY_OF_WEEK)) {
                        case 1:
                            week = "0";
                            break;
                        case 2:
                            week = "1";
                            break;
                        case 3:
                            week = "2";
                            break;
                        case 4:
                            week = "3";
                            break;
                        case 5:
                            week = "4";
                            break;
                        case 6:
                            week = "5";
                            break;
                        case 7:
                            week = "6";
                            break;
                        default:
                            break;
                    }
                    int newweek = Integer.parseInt(week);

                    // Rows that fall on any other weekday are skipped and add nothing to either
                    // list.
                    if (newweek == index) {
                        ArrayList<HashMap<String, DoctorBean>> itemList = new ArrayList<HashMap<String, DoctorBean>>();
                        if (tabObj != null) {
                            if (tabObj != null) {

                                // Department name with HTML tags stripped by delHTMLTag2 when
                                // non-empty; it becomes the header of this row's group.
                                String deptName = JsonUtil.getStr(tabObj, "deptname");
                                if (!TextUtils.isEmpty(deptName)) {
                                    deptName = StringAction.delHTMLTag2(deptName);
                                }
                                deptNameList.add(deptName);

                                String docName = JsonUtil.getStr(tabObj, "docname");
                                String docId = JsonUtil.getStr(tabObj, "docid");
                                String deptId = JsonUtil.getStr(tabObj, "deptid");

                                // The same deptname field, stripped the same way, becomes the map
                                // key; because it equals the header text, GridViewAdapter can find
                                // the bean again through deptNameList.get(pos).
                                String docTordeptName = JsonUtil.getStr(tabObj, "deptname");
                                String ampm = JsonUtil.getStr(tabObj, "ampm");
                                if (!TextUtils.isEmpty(docTordeptName)) {
                                    docTordeptName = StringAction.delHTMLTag2(docTordeptName);
                                }
                                String pltHosId = JsonUtil.getStr(tabObj, "pltHosId");
                                String pltDocId = JsonUtil.getStr(tabObj, "pltDocId");

                                DoctorBean docInfo = new DoctorBean();
                                docInfo.setDocname(docName);
                                docInfo.setDocId(docId);
                                // pltHosId is stored as the hospital id and pltDocId in the
                                // hosLevel field; the click handler reads both back from these
                                // same getters to pass them on as pltHosId and pltDocId.
                                docInfo.setHosId(pltHosId);
                                docInfo.setHosLevel(pltDocId);
                                docInfo.setDeptId(deptId);
                                // The ampm code goes into dcotime, where the grid turns it into a
                                // morning, afternoon or full-day label.
                                docInfo.setDcotime(ampm);

                                HashMap<String, DoctorBean> map = new HashMap<String, DoctorBean>();

                                map.put(docTordeptName, docInfo);
                                itemList.add(map);
                            }

                            // Each kept row becomes a separate group holding exactly one doctor
                            // map.
                            groupList.add(itemList);
                        }
                    }
                }

                // The adapter is created only after every row is read, because it works directly
                // on groupList and deptNameList.
                TreeViewAdapter treeViewAdapter = new TreeViewAdapter(DocScheInfoActivity.this);
                expandableList.setAdapter(treeViewAdapter);
                treeViewAdapter.notifyDataSetChanged();


            }
        }
    }

    @Override
    protected void onDestroy() {
        AsyncThreadGetImage.remove();
        super.onDestroy();
    }

    /**
     * Adapter over groupList with one group per kept row; each group has a single child view that
     * contains the grid of its doctors.
     */
    private class TreeViewAdapter extends BaseExpandableListAdapter {

        private final LayoutInflater inflater;
        private final Context context;
        int count = 0;
        int count2 = 0;

        public TreeViewAdapter(Context c) {
            inflater = LayoutInflater.from(c);
            context = c;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            // A recycled view is reused only if its tag matches this group and child, so group 1
            // child 0 matches "10"; otherwise child_grid is inflated with a new GridViewAdapter
            // for the group.
            boolean bCreate = true;
            if (convertView != null) {
                String iPos = (String) convertView.getTag();

                if ((groupPosition + "" + childPosition).equals(iPos)) {
                    bCreate = false;
                }
            }
            if (bCreate) {
                convertView = inflater.inflate(R.layout.child_grid, null);

                NoScrollGridView gridView = (NoScrollGridView) convertView.findViewById(R.id.listview_item_gridview);

                ArrayList<HashMap<String, DoctorBean>> oneGroupList = (ArrayList<HashMap<String, DoctorBean>>) groupList.get(groupPosition);

                GridViewAdapter gridViewAdapter = new GridViewAdapter(context, oneGroupList, groupPosition);

                gridView.setAdapter(gridViewAdapter);

                convertView.setTag((groupPosition + "" + childPosition));
            }
            return (convertView);
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Always one child, the grid holding the group's doctors.
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return (groupList.get(groupPosition) != null ? groupList.get(groupPosition) : null);
        }

        @Override
        public int getGroupCount() {
            return groupList.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {

            // Group views are tagged with their Integer position and rebuilt for any other
            // position; the arrow is updated on every call, because the expanded state changes
            // without a rebuild.
            boolean bCreate = true;
            if (convertView != null) {
                int iPos = (Integer) convertView.getTag();

                if (iPos == groupPosition) {
                    bCreate = false;
                }
            }
            if (bCreate) {
                Object obj = getGroup(groupPosition);
                ArrayList<HashMap<String, DoctorBean>> oneGroupList = null;
                if (obj != null) {
                    oneGroupList = (ArrayList<HashMap<String, DoctorBean>>) obj;
                }
                if (oneGroupList != null) {
                    convertView = inflater.inflate(R.layout.group_item, null);

                    TextView text_name = (TextView) convertView.findViewById(R.id.rl_list_bg).findViewById(R.id.text_name);

                    String groupName = deptNameList.get(groupPosition);

                    text_name.setText(groupName);
                    convertView.setTag(groupPosition);
                }
            }
            if (convertView != null) {
                ImageView group_show = (ImageView) convertView.findViewById(R.id.group_show);

                // Up arrow while the group is open, down arrow while it is closed.
                if (isExpanded) {
                    group_show.setImageResource(R.drawable.group_up);
                } else {
                    group_show.setImageResource(R.drawable.group_down);
                }
            }
            return (convertView);
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // The child row itself is not selectable; clicks are handled by listeners set on the
            // grid cells.
            return false;
        }


    }

    /**
     * Grid adapter for one group's doctors; pos is the group index, used to pick the department
     * key and to tag recycled cells.
     */
    private class GridViewAdapter extends BaseAdapter {
        private final Context mContext;
        private final ArrayList<HashMap<String, DoctorBean>> mList;
        private final int columns = 4;
        private int pos = 0;

        public GridViewAdapter(Context mContext, ArrayList<HashMap<String, DoctorBean>> mList, int pos) {
            this.mContext = mContext;
            this.mList = mList;
            this.pos = pos;
        }

        public int getCount() {
            // Rounds the size up to a multiple of four so the last grid row is full: size 5 leaves
            // remainder 1 and gives 5 + 4 - 1 = 8 cells, size 6 also gives 8, size 4 stays 4, and
            // a null list gives 0.
            return (
                    mList == null ? 0 : (
                            mList.size() % 4 == 1 ? (mList.size() + columns - 1) : (mList.size() % 4 == 2 ? (mList.size() + columns - 2) : (mList.size() % 4 == 3 ? (mList.size() + columns - 3) : mList.size()))
                    )
            );
        }

        public Object getItem(int position) {
            return (mList == null ? null : mList.get(position));
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are tagged with pos and position joined as text and are reused only for the
            // same cell; any other recycled view is discarded and reinflated.
            boolean bCreate = true;
            if (convertView != null) {
                String iPos = (String) convertView.getTag();

                if ((pos + "" + position).equals(iPos)) {
                    bCreate = false;
                }
            }
            if (bCreate) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.child_grid_item, null, false);

                View child_grid_itemlay = convertView.findViewById(R.id.child_grid_itemlay);
                ImageView grid_image = (ImageView) child_grid_itemlay.findViewById(R.id.grid_image);
                TextView text_name = (TextView) child_grid_itemlay.findViewById(R.id.text_name);
                TextView arrange_time = (TextView) child_grid_itemlay.findViewById(R.id.arrange_time);

                if (mList != null) {
                    // Positions within the list are doctor cells; the padding positions past its
                    // end only get the alternate background.
                    if (position <= mList.size() - 1) {
                        HashMap<String, DoctorBean> hashMap = mList.get(position);
                        final String deptName = deptNameList.get(pos);
                        // Bean looked up by the group's department name, the key written in
                        // onCreate; a null result leaves the cell blank and without a click
                        // listener.
                        final DoctorBean docInfo = hashMap.get(deptName);
                        if (docInfo != null) {
                            if (grid_image != null) {
                                // The placeholder is set first, and the image URL is built by
                                // inserting the doctor id into url.
                                grid_image.setImageResource(R.drawable.iv_doctor_img);
                                SetImageGrobal.setImage(grid_image, String.format(url, docInfo.getDocId()), RamDataGrobal.getDownloadDir(), R.drawable.iv_doctor_img);
                            }
                            if (text_name != null) {
                                text_name.setText(docInfo.getDocname());
                            }
                            if (arrange_time != null) {
                                String str_ampm = "";
                                String ampm = docInfo.getDcotime();
                                // ampm "0" shows morning, "1" afternoon and "2" full day; any
                                // other value leaves the label empty.
                                if ("0".equals(ampm)) {
                                    str_ampm = "(上午)";
                                } else if ("1".equals(ampm)) {
                                    str_ampm = "(下午)";
                                }
                                if ("2".equals(ampm)) {
                                    str_ampm = "(全天)";
                                }
                                arrange_time.setText(str_ampm);
                            }
                            if (child_grid_itemlay != null) {
                                child_grid_itemlay.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        // hospitalId and pltHosId both carry getHosId, while
                                        // pltDocId comes from getHosLevel, where onCreate stored
                                        // it.
                                        Intent intent = new Intent(DocScheInfoActivity.this, SpecialDoctorInfoActivity.class);
                                        intent.putExtra("hospitalId", docInfo.getHosId());
                                        intent.putExtra("hisDepartmentId", docInfo.getDeptId());
                                        intent.putExtra("docid", docInfo.getDocId());
                                        intent.putExtra("docName", docInfo.getDocname());
                                        intent.putExtra("pltHosId", docInfo.getHosId());
                                        intent.putExtra("pltDocId", docInfo.getHosLevel());
                                        // Name, id and department are also saved to SaveDataGlobal
                                        // before the next screen starts.
                                        SaveDataGlobal.putString("doctorname", docInfo.getDocname());
                                        SaveDataGlobal.putString("docId", docInfo.getDocId());
                                        SaveDataGlobal.putString("departName", deptName);
                                        startActivity(intent);
                                    }
                                });
                            }
                        }
                    } else {
                        if (child_grid_itemlay != null) {
                            child_grid_itemlay.setBackgroundResource(R.drawable.child_grid_item_bg2);
                        }
                    }
                }

                convertView.setTag((pos + "" + position));
            }
            return (convertView);
        }
    }
}
