/*
 * Shows a row of tabs with one tab per type in a list, and each tab hosts
 * HospitalServiceDetailActivity. The list is read from a cache keyed by cusDir or fetched with
 * request "100401" and type id "13". onResume chooses the source: a missing cache, or one older
 * than 216000 ms, triggers getHealthList, whose reply arrives in oLsner; otherwise the cached
 * object goes straight to createTab. createTab refills lsObj, setMeetingTab turns each item into a
 * tab and updateBackground highlights the selected one. dispatchTouchEvent with bOutTabs tracks
 * where gestures start, and doMove steps to a neighbouring tab and centres it in the scrolling
 * strip.
 */
package com.zalroro.hrcloudsp.activity.medicalwisdom;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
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
import com.zalroro.hrcloudsp.common.AppManager;
import com.zalroro.hrcloudsp.common.AsyncTaskManager2;
import com.zalroro.hrcloudsp.common.AsyncTaskPost;
import com.zalroro.hrcloudsp.common.JsonUtil;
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

public class HospitalSericeActivity extends TabActivity{
    private AnimationTabHost meeting_tabs;
    /**
     * Filled from the intent's "typeId" extra; createTab declares a local variable of the same
     * name, so it never reads or changes this field.
     */
    private String typeId = "";
    private Button back;
    protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
    private  ProcessDlgAction processObj = new ProcessDlgAction();

    /**
     * Assigned in onResume before the cache is read; getHealthList is only called from there, so
     * oLsner always stores under this key.
     */
    private String cusDir;
    private static int GET_HEALTHS = 1;
    /**
     * Never assigned in this class, so it stays "" and setMeetingTab always opens tab 0.
     */
    private String toTypeId="";

    protected Toast mToast;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hospital_serice);
        meeting_tabs = (AnimationTabHost) this.getTabHost();
        typeId=getIntent().getStringExtra("typeId");
        back=(Button)findViewById(R.id.hosserback);
        AppManager.getAppManager().addActivity(this);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
}
    /**
     * Returns true when y1 lies below the tab strip. The first call sums the content view's top,
     * the strip's top and its height (0 + 120 + 96 = 216) and also keeps a fifth of the content
     * width; later calls reuse these values unless the sum was 0.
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
     * Returns true in every case; the item lookup is limited to valid indexes, so it cannot throw.
     */
    private boolean bCanMove(boolean bMoveLeft) {
        boolean rs = true;
        int iId = meeting_tabs.getCurrentTab();
        if (iId >= 0 && iId < lsObj.size()) {
            FunctionItem item = lsObj.get(iId);
        }
        return rs;
    }

    /**
     * A negative argument moves one tab left, a positive one moves right, and 0 stays; both ends
     * wrap. With 5 tabs, left from tab 0 gives (5 + 0 - 1) % 5 = 4, and right from tab 4 gives 0.
     */
    public void doMove(int leftOrRight) {
            int currentTabID = meeting_tabs.getCurrentTab();
        int iTabCount = meeting_tabs.getTabWidget().getChildCount();
        if (iTabCount > 0) {
            if (leftOrRight < 0) {
                    currentTabID = (iTabCount + currentTabID - 1) % iTabCount;
                  } else if (leftOrRight > 0) {
                    currentTabID = (currentTabID + 1) % iTabCount;
            }
            meeting_tabs.setCurrentTab(currentTabID);
            // Centres the chosen tab in the strip and clamps the offset to its ends. A tab with
            // left 900 and width 200 has centre 1000; minus half of a 1080 host gives 460. On a
            // 1400-wide strip, 460 + 1080 exceeds 1400, so the offset becomes 320.
            TabWidget tw = (TabWidget)findViewById(android.R.id.tabs);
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
               ((HorizontalScrollView)findViewById(R.id.hsv)).scrollTo(iWidth, 0);
            }
        }
    }

    /**
     * Zero means the strip has not yet been measured; bOutTabs fills this on the first press.
     */
    private int iTilteHeight = 0;
    private int iFlingWidth = 0;
    private float fStartX = 0;
    private float fStartY = 0;
    private int iMoveAction = 0;
    /**
     * True only while the current gesture began below the tabs and has used a single finger.
     */
    private boolean bDoMove = false;
    /**
     * Coordinates come from pointer 0. A press records the start point and sets bDoMove from
     * bOutTabs; a second finger during a move clears it, and lifting clears it and iMoveAction.
     * The event always goes on to super, so child views still receive it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float fNowX = event.getX(0);
        float fNowY = event.getY(0);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            fStartX = fNowX;
            fStartY = fNowY;
            bDoMove = bOutTabs(fStartY);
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
    /**
     * iTab is fixed at 0, so this selects the first tab, and only when the intent carries a
     * nonzero "activityType" and at least one tab exists.
     */
    private void skipActivity() {
        int iTab = 0;
        int aType = this.getIntent().getIntExtra("activityType", 0);
        if (aType != 0 && iTab >= 0 && iTab < meeting_tabs.getTabCount()) {
            meeting_tabs.setCurrentTab(iTab);
           }
        }


    @Override
    protected void onResume() {
        super.onResume();
        // Set before the read, so the key is in place ahead of any request whose reply stores
        // under it.
        cusDir = "hosServiceList.dat";

        JSONObject healthJson = RamDataGrobal.getHealthList(cusDir);
        if (healthJson == null) {
            getHealthList();
        } else {
            long current = System.currentTimeMillis();
            long local = SaveDataGlobal.getLong("modifyTime", 0);
            // 216000 ms is 216 seconds, and a missing "modifyTime" reads as 0, forcing a fetch. A
            // fresh cache rebuilds all tabs on every resume, so returning to this screen selects
            // tab 0 again.
            if (current - local > 216000) {
                getHealthList();
            } else {
                createTab(healthJson);
            }
        }
    }

    private void getHealthList() {
        if (!NetworkUtil.checkNetworkAvailable(HospitalSericeActivity.this)) {
            // Without a network connection only a toast appears, and no dialog or request follows.
            showToast(getString(R.string.no_network));
        } else {
            final JSONObject paramJSON = new JSONObject();

            try {
                paramJSON.put("typeId", "13");
                // Values missing from SaveDataGlobal are sent as empty strings. A JSONException is
                // printed, and the request still goes out with the fields added before it.
                paramJSON.put("sysCode", SaveDataGlobal.getString("sysCode", ""));
                paramJSON.put("hosId", SaveDataGlobal.getString("hosId", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            processObj.showDialog(HospitalSericeActivity.this,
                    "正在获取数据...", cLsner);
            // The token falls back to null, not to an empty string, when none is saved.
            sockMngObj.startAsyncTask("100401", paramJSON.toString(),
                    SaveDataGlobal.getString("token", null),
                    oLsner, GET_HEALTHS);
        }
    }

    /********************************************************************
     * 用Toast类的静态函数makeText(),生成一个Toast对象,然后调用该对象的show函数。 即可显示名称为text的Toast。
     *******************************************************************/
    protected void showToast(String text) {
        // One Toast is reused, so a new message replaces the shown text instead of queueing
        // another.
        if (mToast == null) {
            mToast = Toast.makeText(HospitalSericeActivity.this, text, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(text);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    private final AsyncTaskPost.onDataRecvListener2 oLsner
            = new AsyncTaskPost.onDataRecvListener2() {
        @Override
        public void onDataRecv(String jsonStr,int iCode) {
            // Every reply with this code closes the dialog, whatever its content. On code "0",
            // "data" is cached under cusDir and then the tabs are rebuilt. On other codes the text
            // under "data" is shown, with the hint title, only when it is non-empty.
            if(iCode==GET_HEALTHS){
                JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
                if(jsonObj!=null){
                    String code = JsonUtil.getStr(jsonObj,"code");
                    if("0".equals(code)){
                        JSONObject data = JsonUtil.getJsonObj(jsonObj, "data");
                        if(data!=null){
                            RamDataGrobal.initHealthList(data,cusDir);
                            createTab(data);
                        }
                    }else{
                        String message = JsonUtil.getStr(jsonObj, "data");
                        if(!TextUtils.isEmpty(message)){
                            ShowDlgAction.showInfoDialog(HospitalSericeActivity.this,
                                    getResources().getString(R.string.hint), message);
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
     * Replaces lsObj with one item per "typeList" entry and rebuilds the tabs from it; a missing
     * or empty array still runs setMeetingTab. An entry that is not an object gives tabObjStr null.
     */
    private void createTab(JSONObject jSONObject){
        lsObj.clear();
        // Clearing first keeps a repeated call, one per resume with a fresh cache, from appending
        // a second set of tabs.
        meeting_tabs.clearAllTabs();
        JSONArray jsonArray = JsonUtil.convertJsonArry(jSONObject,"typeList");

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
        // Re-colours the tabs on every switch; the direct call below paints the initial selection.
        meeting_tabs
                .setOnTabChangedListener(new TabHost.OnTabChangeListener() {

                    @Override
                    public void onTabChanged(String tabId) {
                        updateBackground();
                    }
                });
        updateBackground();
    }

    /**
     * Builds one tab per lsObj item, tagged "tab" + i, whose content is
     * HospitalServiceDetailActivity given that item's id, name, index and JSON text. Since
     * toTypeId stays empty, the selection is tab 0, even with no items.
     */
    private void setMeetingTab() {
        meeting_tabs.setup();
        int currentTabIndex = 0;
        int iCount = lsObj.size();
        for (int i = 0; i < iCount; i++) {
            FunctionItem fi = lsObj.get(i);
            // 设置tabhost的textview样式
            LinearLayout tab = (LinearLayout) LayoutInflater.from(this)
                    .inflate(R.layout.meeting_tab_head, null);
            TextView tv = (TextView) tab.findViewById(R.id.tv_text);
            tv.setText(fi.iTab);
            TabHost.TabSpec tabSpec = meeting_tabs.newTabSpec("tab" + i);
            tabSpec.setIndicator(tab);
            Intent intent = new Intent(this,HospitalServiceDetailActivity.class);
            intent.putExtra("typeId", fi.typeId);
            intent.putExtra("typeName", fi.iTab);
            intent.putExtra("index", i);
            intent.putExtra("tabObjStr", fi.tabObjStr);
            tabSpec.setContent(intent);
            meeting_tabs.addTab(tabSpec);
            if(!TextUtils.isEmpty(toTypeId) && toTypeId.equals(fi.typeId))
                currentTabIndex = i;
        }
        meeting_tabs.setCurrentTab(currentTabIndex);
    }
    /**
     * The selected tab shows iv_image and green text. The others hide the image with INVISIBLE,
     * which keeps its space, and use the normal colour; tabs missing either view are skipped.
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
     * Cancelling the progress dialog stops the pending request and closes the dialog.
     */
    private ProcessDlgAction.onProcessDialogListener cLsner =
            new ProcessDlgAction.onProcessDialogListener() {

                @Override
                public void onCancelled() {
                    sockMngObj.cancelAsyncTask();
                    processObj.dismissDialog();
                }
            };
    /**
     * A null message shows nothing. Any exception while building or showing the dialog is
     * swallowed, so no dialog appears and no error reaches the caller. The OK button only
     * dismisses.
     */
    private void showAlertErrorRelogin(String msg) {
        if (msg != null) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        this);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setTitle(android.R.string.dialog_alert_title);
                builder.setMessage(msg);
                builder.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create();
                builder.show();
            } catch (Exception e) {

            }
        }
    }
    /**
     * Holds one "typeList" entry's name, id and JSON text, which setMeetingTab passes to the tab's
     * activity as extras.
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
     * Initialised when the instance is constructed, so it exists before onCreate runs; item order
     * matches tab indexes.
     */
    private ArrayList<FunctionItem> lsObj = new ArrayList<HospitalSericeActivity.FunctionItem>();
}
