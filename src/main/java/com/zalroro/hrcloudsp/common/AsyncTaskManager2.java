/*
 * Keeps at most one AsyncTaskPost alive: starting a request cancels the previous task first, so
 * only the newest listener can be called back, and isRunning reports false once nothing is held.
 */
package com.zalroro.hrcloudsp.common;

public class AsyncTaskManager2 {
  private AsyncTaskPost sockObj=null;
  public void startAsyncTask(String funcode, String paramJson, String token,AsyncTaskPost.onDataRecvListener2 lsner,int iRequestCode){
    if( sockObj != null ){
      sockObj.cancelAsyncTask(true); 
    }
    sockObj=new AsyncTaskPost();
    sockObj.startAsyncTask(funcode, paramJson, token, lsner, iRequestCode);
  }
  public void cancelAsyncTask(){
    if( sockObj == null )return;
    sockObj.cancelAsyncTask(true); 
    sockObj=null;
  }
  public boolean isRunning(){
    if( sockObj != null ){
      return sockObj.isRunning();
    }
    return false;
  }  
}
