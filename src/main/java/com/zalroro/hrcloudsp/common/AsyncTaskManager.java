/*
 * Keeps at most one AsyncTaskSoap: starting a new request first cancels the one it holds, then
 * replaces the reference.
 */
package com.zalroro.hrcloudsp.common;

public class AsyncTaskManager {
    private AsyncTaskSoap sockObj = null;

    public void startAsyncTask(String service, String method, String strParam, String type, AsyncTaskSoap.onDataRecvListener oDRLsner, int iCode) {
        if (sockObj != null) {
            sockObj.cancelAsyncTask(true);
        }
        sockObj = new AsyncTaskSoap();
        sockObj.startAsyncTask(service, method, strParam, type, oDRLsner, iCode);
    }
    /**
     * Cancelling also drops the reference, so isRunning reports false until the next start.
     */
    public void cancelAsyncTask() {
        if (sockObj != null) {
            sockObj.cancelAsyncTask(true);
            sockObj = null;
        }
    }

    public boolean isRunning() {
        if (sockObj != null) {
            return sockObj.isRunning();
        } else {
            return false;
        }
    }
}
