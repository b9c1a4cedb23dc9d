/*
 * Shows a row of tabs with one tab per type in a list, and each tab hosts CommonActivity. The list
 * comes from a cache keyed by cusDir or from server request "100401". onResume picks the source:
 * if no cached object exists, or the saved time is older than 216000 ms, it fetches, and the reply
 * reaches oLsner; otherwise it uses the cached object. Both paths end in createTab, which refills
 * lsObj, lets setMeetingTab build the tabs and then lets updateBackground mark the selected one.
 * dispatchTouchEvent and bOutTabs track where a gesture starts, and doMove steps to a neighbouring
 * tab and scrolls the strip to centre it.
 */
package com.zalroro.hrcloudsp.activity.medicalwisdom;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.AsyncTaskManager2;
import com.zalroro.hrcloudsp.common.AsyncTaskPost;
import com.zalroro.hrcloudsp.common.JsonUtil;
import com.zalroro.hrcloudsp.common.LogUtil;
import com.zalroro.hrcloudsp.common.NetworkUtil;
import com.zalroro.hrcloudsp.common.ProcessDlgAction;
import com.zalroro.hrcloudsp.common.ShowDlgAction;
import com.zalroro.hrcloudsp.data.RamDataGrobal;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;
import com.zalroro.hrcloudsp.view.AnimationTabHost;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HospitalInformationActivity extends TabActivity {

    /**
     * Key used both to read the cached list in onResume and to store a fresh reply in oLsner, so
     * both work on the same entry.
     */
    private final String cusDir = "healthList.dat";
    /**
     * Type id of the tab to open first, taken from the launching intent; it is null when the extra
     * is absent, which setMeetingTab tolerates through TextUtils.isEmpty.
     */
    private String toTypeId = "";

    protected Toast mToast;

    private final ProcessDlgAction processObj = new ProcessDlgAction();
    protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
    /**
     * Request code passed to startAsyncTask and checked again in oLsner, so only replies to the
     * list request are handled there.
     */
    private static int GET_HEALTHS = 1;

    private AnimationTabHost meeting_tabs;
    private TextView tv_titlebar = null;

    private Button iv_backtitle = null;
    private Button iv_profile = null;

    /**
     * The index of each item equals the index of the tab that setMeetingTab builds from it.
     */
    private final ArrayList<FunctionItem> lsObj = new ArrayList<FunctionItem>();
    private int iTilteHeight = 0;
    private int iFlingWidth = 0;
    private float fStartX = 0;
    private float fStartY = 0;
    private int iMoveAction = 0;
    private boolean bDoMove = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back button only calls finish, so a caller waiting for a result receives
        // RESULT_CANCELED from this screen.
        setResult(Activity.RESULT_CANCELED);
        setContentView(R.layout.hospital_information);
        iv_backtitle = (Button) this.findViewById(R.id.iv_backtitle);
        // The cast requires the layout's tab host to be an AnimationTabHost; otherwise onCreate
        // throws ClassCastException.
        meeting_tabs = (AnimationTabHost) this.getTabHost();
        toTypeId = getIntent().getStringExtra("toTypeId");


        iv_backtitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HospitalInformationActivity.this.finish();
            }
        });
    }

    /**
     * Returns true when y1 lies below the tab strip. The first call sums the content view's top,
     * the strip's top and its height, e.g. 0 + 120 + 96 = 216, and also keeps a fifth of the
     * content width (1080 / 5 = 216). Later calls reuse these values unless the sum came out 0, in
     * which case the measurement is retried.
     */
    private boolean bOutTabs(float y1) {
        if (iTilteHeight == 0) {
            HorizontalScrollView tw = (HorizontalScrollView) findViewById(R.id.hsv);
            View v = getWindow().findViewById(android.R.id.content);
            iTilteHeight = v.getTop() + tw.getTop() + tw.getHeight();
            iFlingWidth = v.getWidth() / 5;
        }
        return y1 > iTilteHeight;
    }

    /**
     * A negative argument moves one tab left, a positive one moves right, and 0 stays; both ends
     * wrap. With 4 tabs, left from tab 0 gives (4 + 0 - 1) % 4 = 3, and right from tab 3 gives (3
     * + 1) % 4 = 0. Adding iTabCount first keeps the left step from going negative.
     */
    public void doMove(int leftOrRight) {
        int currentTabID = meeting_tabs.getCurrentTab();
        LogUtil.i("headview 滑动  111  currentTabID="+currentTabID);
        int iTabCount = meeting_tabs.getTabWidget().getChildCount();
        if (iTabCount > 0)
        {
            if (leftOrRight < 0)
            {
                currentTabID = (iTabCount + currentTabID - 1) % iTabCount;
            }
            else if (leftOrRight > 0)
            {
                currentTabID = (currentTabID + 1) % iTabCount;
            }
            LogUtil.i("headview 滑动  222  currentTabID="+currentTabID);
            meeting_tabs.setCurrentTab(currentTabID);
            // Scrolls the strip so the selected tab's centre sits mid-host, clamped to the strip's
            // ends. A tab with left 600 and width 200 has centre 700; minus half of a 1080 host
            // gives 160. On a 1200-wide strip, 160 + 1080 exceeds 1200, so the offset becomes 120.
            TabWidget tw = (TabWidget) findViewById(android.R.id.tabs);
            if (tw != null) {
                int iWidth = 0;
                View vw = tw.getChildAt(currentTabID);
                iWidth += vw.getLeft() + vw.getWidth() / 2;
                int iScreenWidth = meeting_tabs.getWidth();
                iWidth -= iScreenWidth / 2;
                if (iWidth < 0) {
                    iWidth = 0;
                } else if (iWidth + iScreenWidth > tw.getWidth()) {
                    iWidth = tw.getWidth() - iScreenWidth;
                }
                ((HorizontalScrollView) findViewById(R.id.hsv)).scrollTo(iWidth, 0);
            }
        }
    }

    private void getHealthList(){
        // Without a network connection only a toast appears; no dialog opens and no request is
        // sent.
        if (!NetworkUtil.checkNetworkAvailable(HospitalInformationActivity.this)){
            showToast("网络连接失败，请稍后重试");
        }else{
            final JSONObject paramJSON = new JSONObject();
            try {
                // Values missing from SaveDataGlobal are sent as empty strings. If a put throws,
                // the trace is printed and the request still goes out with the fields added so
                // far.
                paramJSON.put("typeId", "20");
                paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
                paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The dialog opens before the task starts, and its cancel listener cLsner stops that
            // task.
            processObj.showDialog(HospitalInformationActivity.this,
                    "正在获取数据...",  cLsner);
            sockMngObj.startAsyncTask("100401", paramJSON.toString(),
                    SaveDataGlobal.getString("token", ""),
                    oLsner, GET_HEALTHS);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh cache builds tabs only when none exist, so a return keeps the tabs as they are.
        JSONObject healthJson = RamDataGrobal.getHealthList(cusDir);
        if (healthJson == null) {
            getHealthList();
        } else {
            long current = System.currentTimeMillis();
            long local = SaveDataGlobal.getLong("modifyTime", 0);
            // 216000 ms is 216 seconds. A missing "modifyTime" reads as 0, so the difference is
            // the whole current time and the list is fetched again.
            if (current - local > 216000) {
                getHealthList();
            } else {
                if (meeting_tabs.getTabCount() == 0) {
                    createTab(healthJson);
                }
            }
        }
    }



    /**
     * Builds one tab per lsObj item, tagged "tab" + i, whose content is CommonActivity given that
     * item's id, name, index and JSON text. The selected tab is the last item whose typeId equals
     * toTypeId, or tab 0 when none matches.
     */
    private void setMeetingTab() {
        meeting_tabs.setup();
        int currentTabIndex = 0;
        int iCount = lsObj.size();
        for (int i = 0; i < iCount; i++) {
            FunctionItem fi = lsObj.get(i);
            LinearLayout tab = (LinearLayout) LayoutInflater.from(this).inflate(
                    R.layout.meeting_tab_head, null);
            TextView tv = (TextView) tab.findViewById(R.id.tv_text);
            tv.setText(fi.iTab);
            TabHost.TabSpec tabSpec = meeting_tabs.newTabSpec("tab" + i);
            tabSpec.setIndicator(tab);
            Intent intent = new Intent(this, CommonActivity.class);
            intent.putExtra("typeId", fi.typeId);
            intent.putExtra("typeName", fi.iTab);
            intent.putExtra("index", i);
            intent.putExtra("tabObjStr", fi.tabObjStr);
            tabSpec.setContent(intent);
            meeting_tabs.addTab(tabSpec);
            if (!TextUtils.isEmpty(toTypeId) && toTypeId.equals(fi.typeId)) {
                currentTabIndex = i;
            }
        }
        meeting_tabs.setCurrentTab(currentTabIndex);
    }


    /********************************************************************
     * 用Toast类的静态函数makeText(),生成一个Toast对象,然后调用该对象的show函数。 即可显示名称为text的Toast。
     *******************************************************************/
    protected void showToast(String text) {
        // One Toast is reused, so a new message replaces the text of the one shown instead of
        // queueing another.
        if (mToast == null) {
            mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(text);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    private ProcessDlgAction.onProcessDialogListener cLsner =
            new ProcessDlgAction.onProcessDialogListener() {

                @Override
                public void onCancelled() {
                    sockMngObj.cancelAsyncTask();
                    processObj.dismissDialog();
                }
            };

    private final AsyncTaskPost.onDataRecvListener2 oLsner =
            new AsyncTaskPost.onDataRecvListener2() {
                @Override
                public void onDataRecv(String jsonStr,int iCode) {
               // Every reply carrying GET_HEALTHS closes the dialog, including an unparsable body
               // or a nonzero code. On code "0", "data" is cached before the tabs are rebuilt, so
               // a resume inside the time window can reuse it.
               if(iCode==GET_HEALTHS)
               {
                        JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
                        if (jsonObj != null) {
                            String code = JsonUtil.getStr(jsonObj, "code");
                            if ("0".equals(code)) {
                                JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                                if (data != null) {
                                    RamDataGrobal.initHealthList(data, cusDir);
                                    createTab(data);
                                }
                            } else {
                                String message = JsonUtil.getStr(jsonObj, "messageOut");
                                if (!TextUtils.isEmpty(message)) {
                                    ShowDlgAction.showInfoDialog(HospitalInformationActivity.this, "提示", message);
                                }
                            }
                        }
                        processObj.dismissDialog();
                    }

                }
            };


    protected void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

    /**
     * Replaces the items with one per "typeList" entry, then rebuilds the tabs; a missing or empty
     * array still runs setMeetingTab. An entry that is not an object yields an item with tabObjStr
     * null.
     */
    private void createTab(JSONObject jSONObject){
        lsObj.clear();
        // Clearing the existing tabs first keeps a repeated call from appending a second set.
        meeting_tabs.clearAllTabs();
        JSONArray jsonArray = JsonUtil.convertJsonArry(jSONObject, "typeList");


        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject typeList = JsonUtil.convertJsonObj(jsonArray, i);
                String iTab = JsonUtil.getStr(typeList, "typeName");
                String typeId = JsonUtil.getStr(typeList, "typeId");
                String tabObjStr = null;
                if (typeList != null) {
                    tabObjStr = typeList.toString();
                }
                lsObj.add(new FunctionItem(iTab, typeId, tabObjStr));
            }
        }

        setMeetingTab();
        // The listener re-colours the tabs on every switch; the direct call below paints the
        // initial selection.
        meeting_tabs.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                updateBackground();
            }
        });
        updateBackground();
    }

    /**
     * The selected tab shows iv_image and green text. Every other tab hides the image with
     * INVISIBLE, which keeps its space, and uses the normal colour. Tabs lacking either view are
     * left untouched.
     */
    private void updateBackground() {
        int iCurTab = meeting_tabs.getCurrentTab();
        for (int i = 0; i < meeting_tabs.getTabWidget().getChildCount(); i++) {
            View vvv = meeting_tabs.getTabWidget().getChildAt(i);
            if (vvv != null) {
                View iv_image = (View) vvv.findViewById(R.id.iv_image);
                TextView tv_text = (TextView) vvv.findViewById(R.id.tv_text);
                if (iv_image != null && tv_text != null) {
                    if (iCurTab == i) {
                        iv_image.setVisibility(View.VISIBLE);
                        tv_text.setTextColor(getResources().getColor(
                                R.color.titlebar_green));
                    } else {
                        iv_image.setVisibility(View.INVISIBLE);
                        tv_text.setTextColor(getResources().getColor(
                                R.color.title_normal));
                    }
                }
            }
        }
    }

    /**
     * Holds one "typeList" entry's name, id and JSON text, all passed to that tab's activity as
     * extras.
     */
    private class FunctionItem {
        String iTab;
        String typeId;
        String tabObjStr;

        public FunctionItem(String tabName, String id, String jsonStr) {
            this.iTab = tabName;
            this.typeId = id;
            this.tabObjStr = jsonStr;
        }
    }

    /**
     * Coordinates come from pointer 0. A press records the start point and enables moving only
     * below the tab strip; a second finger during a move disables it, and lifting the finger
     * resets both flags. The event always reaches super, so child views still get every touch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float fNowX = event.getX(0);
        float fNowY = event.getY(0);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            fStartX = fNowX;
            fStartY = fNowY;
            bDoMove = bOutTabs(fStartY);
            LogUtil.i("a.控制滑动  ACTION_DOWN bDoMove="+bDoMove);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (event.getPointerCount() > 1) {
                bDoMove = false;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            bDoMove = false;
            iMoveAction = 0;
        }
        return super.dispatchTouchEvent(event);
    }
}
