/*
 * Runs one POST exchange through DataExchangeUtil on AsyncTask's worker thread and hands the
 * reply's JSON text, or null when there is none, to the listener on the UI thread with the
 * caller's request code. An AsyncTask instance can execute only once, so each request needs a new
 * object.
 */
package com.zalroro.hrcloudsp.common;

import android.os.AsyncTask;

import org.json.JSONObject;

public class AsyncTaskPost extends AsyncTask<String, Void, String> {
  private static boolean bLog = false;
  private onDataRecvListener2 oLsner = null;
  private int iRequestCode = 0;
  private boolean bRunning=false;
  public static void setLog(){
    bLog=true;
  }
  public interface onDataRecvListener2 {
    void onDataRecv(String paramJSON, int iCode);
  }

  @Override
  protected String doInBackground(String... arg) {
    bRunning=true;
    String funcode = arg[0];
    String paramJson = arg[1];
    String token = arg[2];
    String strRecv = null;
    if( bRunning ){
      JSONObject retJSON = DataExchangeUtil.getDataOfPost(funcode, paramJson, token);
      if (retJSON != null) {
        strRecv = retJSON.toString();
      }
    }
    bRunning=false;
    return strRecv;
  }

  @Override
  protected void onPostExecute(String paramJSON) {
    try {
      // The listener is checked and cleared under the same lock that cancelAsyncTask takes, so a
      // cancelled task never reaches it and it is called at most once.
      synchronized (this) {
        if (oLsner != null) {
          oLsner.onDataRecv(paramJSON, iRequestCode);
          oLsner = null;
        }
      }
    } catch (Exception e) {
      LogUtil.e(e.toString());
    }
  }

  public void startAsyncTask(String funcode, String paramJson, String token,onDataRecvListener2 lsner,int iCode) {
    oLsner = lsner;
    iRequestCode = iCode;
    // Argument order must match the indexes doInBackground reads: funcode 0, paramJson 1, token 2.
    execute(funcode, paramJson, token);
  }

  public void cancelAsyncTask(boolean b) {
    synchronized (this) {
      oLsner = null;
      bRunning=false;
    }
    super.cancel(b);
  }

  public boolean isRunning() {
    return bRunning;
  }

}
