/*
 * Runs one service call through DataExchangeUtil.getDataIgnoreType on AsyncTask's worker thread,
 * turning the parameter text into a JSON object first. It delivers the reply's JSON text, or null,
 * to the listener on the UI thread with the caller's request code.
 */
package com.zalroro.hrcloudsp.common;

import android.os.AsyncTask;

import org.json.JSONObject;

public class AsyncTaskSoap extends AsyncTask<String, Void, String> {
  private static boolean bLog = false;
  private onDataRecvListener oLsner = null;
  private int iRequestCode = 0;
  private boolean bRunning=false;
  public static void setLog(){
    bLog=true;
  }
  public interface onDataRecvListener {
    void onDataRecv(String paramJSON, int iCode);
  }

  @Override
  protected String doInBackground(String... arg) {
    bRunning=true;
    String service = arg[0];
    String method = arg[1];
    String paramJSON = arg[2];
    String type = arg[3];
    String strRecv = null;
    // Logs only after setLog has switched on the static flag, which then applies to every
    // instance.
    if( bLog )LogUtil.i("doInBackground:send:"+service+"===="+method+"===="+paramJSON);
    if( bRunning ){
      JSONObject retJSON = DataExchangeUtil.getDataIgnoreType(
          type, service, method, 
          JsonUtil.convertJsonObj(paramJSON));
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

  public void startAsyncTask(String service, String method, String paramJSON,String type, onDataRecvListener lsner, int iCode) {
    oLsner = lsner;
    iRequestCode = iCode;
    // Argument order must match the indexes doInBackground reads: service 0, method 1, paramJSON
    // 2, type 3.
    execute(service, method, paramJSON,type);
  }

  public void cancelAsyncTask(boolean b) {
    synchronized (this) {
      // Dropping the listener under the lock means a reply already in onPostExecute either
      // finishes first or finds no listener.
      oLsner = null;
      bRunning=false;
    }
    super.cancel(b);
  }

  public boolean isRunning() {
    return bRunning;
  }

}
