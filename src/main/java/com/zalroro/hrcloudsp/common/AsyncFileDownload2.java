/*
 * Downloads one file on a background thread, shows progress in a cancelable dialog, and on success
 * hands the file to the system package installer. startUpdate shows the dialog and executes the
 * task. doInBackground reuses a file that already finished downloading, or calls getFile, which
 * writes to a temp file, resumes it with an HTTP Range request and retries, then copies the result
 * into the download directory. Cancelling a forced update (stored isForceUpdate is "1") offers to
 * restart the download or closes the parent activity.
 */
package com.zalroro.hrcloudsp.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.data.RamDataGrobal;
import com.zalroro.hrcloudsp.data.SaveDataGlobal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class AsyncFileDownload2 extends AsyncTask<String, Integer, String> {
    private static final String
            MSG_UPDATE_ERROR = "下载文件失败";
    private static final String
            MSG_DOWNLOADING = "正在下载，已完成";
    private static final String
            MSG_WAITING = "开始下载，请稍等...";

    /**
     * Used for both the connect timeout and the socket read timeout, in milliseconds.
     */
    private static final int
            iSocketTimeOut = 15000;//超时

    private Activity parentActivity = null;
    private ProcessDlgAction processDlgObj = new ProcessDlgAction();
    /**
     * Written from dialog callbacks on the UI thread and read in the download loop on the worker
     * thread; it starts true and is only ever set to false, so a stopped instance cannot resume.
     */
    public AtomicBoolean bRunning = new AtomicBoolean(true);
    private ProcessDlgAction.onProcessDialogListener lsn = new ProcessDlgAction.onProcessDialogListener() {

        @Override
        public void onCancelled() {
            bRunning.set(false);
            cancel(true);
            processDlgObj.dismissDialog();
            // Only forced updates get the continue-or-quit prompt; otherwise cancelling just
            // closes the dialog.
            if("1".equals(SaveDataGlobal.getString("isForceUpdate",
                    "0"))){
                showInfoDialogDefineOrCancel(parentActivity, "提示",
                        "取消下载，不能完成系统升级，系统将无法使用", dlgLsn, cancel);
                
            }
        }
    };
    private DialogInterface.OnClickListener dlgLsn = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
        	// A fresh task is built because an AsyncTask instance can execute only once; it reads
        	// the URL again from the stored updateUrl.
        	AsyncFileDownload2 ab=new AsyncFileDownload2();
    		ab.startUpdate(parentActivity, SaveDataGlobal.getString("updateUrl", ""), parentActivity.getString(R.string.apk_name));
            
        }
    };
    
    private DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            bRunning.set(false);
            cancel(true);
            processDlgObj.dismissDialog();
            parentActivity.finish();
        }
    };
    
    public static void showInfoDialogDefineOrCancel(Context ct, String title,
			String msg, DialogInterface.OnClickListener dlgLsn, DialogInterface.OnClickListener cancelgLsn)
	{
		// A null msg shows nothing; any exception while building or showing the dialog is
		// swallowed, so a failure is silent.
		if (msg != null)
		{
			try
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(ct);
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setTitle(title);
				builder.setMessage(msg);
				builder.setPositiveButton("继续下载", dlgLsn);
				builder.setNegativeButton("取消下载", cancelgLsn);
				builder.create();
				builder.show();
			}
			catch (Exception ex)
			{

			}
		}
	}
    private boolean getFile(String apkURL, String sFileName) {
        boolean bOK = false;//返回值
        // Counts bytes already on disk; it is cast to int, so files are assumed to stay under 2
        // GB.
        int startPosition = 0;
        int iRecvLen, httpContentLen;
        // Because the loop condition post-decrements, a value of 3 allows up to four requests in
        // total.
        int iRetry = 3;//重试次数
        FileOutputStream fileOutputStream = null;
        String sFinishDir = RamDataGrobal.getDownloadDir();//下载完成路径
        String sTempDir = RamDataGrobal.getTempDownloadDir();//临时下载路径
        String apkFilePath = sTempDir + sFileName;//apk的路径
        File file = new File(apkFilePath);
        boolean bAppend = false;
        
        try {
            // 已有部分文件时续传
            if (file.exists()) {
                startPosition = (int) file.length();
                bAppend = true;
            }
            fileOutputStream = new FileOutputStream(file, bAppend);
            final BasicHttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, iSocketTimeOut);
            HttpConnectionParams.setSoTimeout(httpParams, iSocketTimeOut);
            HttpConnectionParams.setLinger(httpParams, 1);
            do {
                HttpClient client = new DefaultHttpClient(httpParams);
                HttpGet get = new HttpGet(apkURL);
                iRecvLen = 0;
                httpContentLen = -1;
                // Example: with 40000 bytes already on disk, the request sends Range: bytes=40000-
                // and asks only for the remainder.
                if (startPosition > 0) {
                    String start = "bytes=" + startPosition + "-";
                    get.addHeader("Range", start);
                }
                HttpResponse response = client.execute(get);
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK
                        || response.getStatusLine().getStatusCode() == HttpStatus.SC_PARTIAL_CONTENT) {
                    // A 200 reply to a resume means the server ignored Range and sent the whole
                    // file, so the temp file is truncated and counting restarts from 0.
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK && startPosition > 0) {
                        fileOutputStream.close();
                        fileOutputStream = new FileOutputStream(file, false);
                        startPosition = 0;
                    }
                    final HttpEntity entity = response.getEntity();
                    if (entity != null) {
                        // getContentLength gives -1 when the length is unknown, and the success
                        // test below allows for that.
                        httpContentLen = (int) entity.getContentLength();
                        final InputStream is = entity.getContent();
                        if (is != null) {
                            final byte[] buf = new byte[1024];
                            int ch;
                            while ((ch = is.read(buf)) > 0) {
                                if (!bRunning.get()) {
                                    break;
                                }
                                // Progress is the file's total size so far: with 40000 bytes
                                // resumed and 1024 new, 41024 is published.
                                iRecvLen += ch;
                                fileOutputStream.write(buf, 0, ch);
                                //进度更新
                                this.publishProgress(iRecvLen + startPosition);
                            }
                            // A short read moves startPosition forward, so the next attempt
                            // resumes after the bytes just written.
                            if (iRecvLen != httpContentLen) {
                                startPosition += iRecvLen;
                            }
                            is.close();
                        }
                    }
                }
                // Success needs the full advertised length, or, when no length is advertised, some
                // bytes received without a cancel; any other outcome retries while attempts remain
                // and bRunning is still true.
                if (iRecvLen == httpContentLen || (httpContentLen == -1 && iRecvLen > 0 && bRunning.get())) {
                    bOK = true;
                    break;
                }
            } while (iRetry-- > 0 && bRunning.get());
        } catch (Exception ex) {
        } finally {
            // Reached after success, exhausted retries or any exception; an exception ends all
            // remaining attempts with bOK still false.
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                }
                // Only a complete download is copied under the same name into the download
                // directory, and its temp copy deleted; a failure keeps the partial temp file for
                // the next resume.
                if (bOK) {
                    FileAction.copyFile(sTempDir, sFinishDir, sFileName, sFileName);
                    file.delete();
                }
            } catch (IOException ex) {
            }
        }
        return bOK;
    }

    @Override
    protected String doInBackground(String... params) {
        String strURL, sFileName, strDir;
        strURL = params[0];
        sFileName = params[1];
        // The final location is checked first, so a file that already finished downloading is
        // installed again without any network request.
        strDir = RamDataGrobal.getDownloadDir() + sFileName;
        LogUtil.i("文件路径strURL=" + strURL + " sFileName=" + sFileName + " strDir=" + strDir);
        boolean rs = isFileExists(strDir);
        if (!rs) {
            rs = getFile(strURL, sFileName);
        }
        // null tells onPostExecute to show the error alert instead of installing.
        if (!rs) {
            strDir = null;
        }
        return strDir;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Bytes are divided by 1000 with truncation, e.g. 41024 shows as 41KB in the dialog.
        int i = values[0] / 1000;
        String strMsg = MSG_DOWNLOADING + String.valueOf(i) + "KB";
        processDlgObj.setMessage(strMsg);
    }

    private boolean isFileExists(String strDir) {
        File dirFile = new File(strDir);
        return dirFile.exists();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        processDlgObj.dismissDialog();
    }

    @Override
    protected void onPostExecute(String result) {
        processDlgObj.dismissDialog();
        if (result != null) {
            install(result);
        } else {
            ShowDlgAction.showAlertDialog(parentActivity, MSG_UPDATE_ERROR);
        }
    }

    public void startUpdate(Activity pActivity, String URL, String filePath) {
        // If any argument is null, the call does nothing and shows neither a dialog nor an error.
        if (pActivity != null && URL != null && filePath != null && lsn != null) {
            parentActivity = pActivity;
            processDlgObj.showDialog(this.parentActivity, MSG_WAITING, lsn);
            // doInBackground receives the URL as params[0] and the file name as params[1].
            execute(new String[]{URL, filePath});
        }

    }
    private void install(String apkFilePath)
    {
        // ACTION_VIEW with the package-archive MIME type opens the system installer for the
        // downloaded file.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkFilePath)),
                "application/vnd.android.package-archive");
        parentActivity.startActivity(intent);
    }
}
