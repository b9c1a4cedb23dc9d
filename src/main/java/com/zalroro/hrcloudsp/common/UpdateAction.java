/*
 * Downloads a file over HTTP on a background thread while a progress dialog shows the kilobytes
 * received, then offers it to the system package installer, or shows an alert if the download
 * fails. startUpdate shows the dialog and executes the task with the URL and target path;
 * doInBackground runs getFile, whose cumulative byte counts reach onProgressUpdate, and
 * onPostExecute gets the path or null. Cancelling the dialog cancels the task, and onCancelled
 * dismisses the dialog.
 */
package com.zalroro.hrcloudsp.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class UpdateAction extends AsyncTask <String, Integer, String> {
	private 	Activity parentActivity = null;
	private		ProcessDlgAction processDlgObj = new ProcessDlgAction();
	/**
	 * Connect and read timeouts in milliseconds, so 15 seconds each.
	 */
	private		static final int iSocketTimeOut = 15000;
	private		static final String MSG_WAITING =  "正在更新，请稍等...";
	private		static final String MSG_DOWNLOADING =  "正在更新，已下载";
	private		static final String MSG_UPDATE_ERROR =  "系统升级失败";
	/**
	 * Fires when the user cancels the dialog; cancel(true) may interrupt the download thread and
	 * leads to onCancelled instead of onPostExecute.
	 */
	private		ProcessDlgAction.onProcessDialogListener lsn = new ProcessDlgAction.onProcessDialogListener() {
				@Override
				public void onCancelled() {
					cancel(true);
					processDlgObj.dismissDialog();
				}
	};
	/**
	 * A null activity does nothing at all; an AsyncTask instance can be executed only once, so
	 * each object serves one startUpdate call.
	 */
	public void startUpdate(Activity pActivity, String URL, String filePath){
		 if (pActivity != null) {
			 parentActivity = pActivity;
			 processDlgObj.showDialog(parentActivity, MSG_WAITING, lsn);
			 this.execute(URL, filePath);
		 }
	}
	
	/**
	 * Returns true only for status 200 with a readable body whose byte count equals
	 * Content-Length, or when the length is unknown; any exception gives false. Example:
	 * Content-Length 2048 and reads of 1024 twice give true, while a stream ending at 1500 gives
	 * false.
	 */
	private boolean getFile(String apkURL, String apkFilePath) {
		boolean bOK = false;
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams,
				iSocketTimeOut);
		HttpConnectionParams.setSoTimeout(httpParams,
				iSocketTimeOut);
		HttpClient client = new DefaultHttpClient(httpParams);
		HttpGet get = new HttpGet(apkURL);

		try {
			HttpResponse res = client.execute(get);
			if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = res.getEntity();
				if (entity != null) {
					long apkLen = entity.getContentLength();
					InputStream is = entity.getContent();
					if (is != null) {
						File file = new File(apkFilePath);
						// Missing parent folders are created first so opening the output stream
						// does not fail on them.
						File path = new File(file.getParentFile().getPath());
						if (!path.exists()) {
							path.mkdirs();
						}
						
						FileOutputStream fileOutputStream = new FileOutputStream(
								file);
						
						byte[] buf = new byte[1024];
						int irecv = 0;
						while (true) {
							int ch = is.read(buf);
							// read returns -1 at end of stream; 0 also stops the loop.
							if (ch <= 0)
								break;
							else {
								irecv += ch;
								fileOutputStream.write(buf, 0, ch);
								// The running total is published, not the chunk size.
								this.publishProgress(irecv);
							}
						}
						// a length of -1 means the server sent no content length
						if ((irecv == apkLen) || (apkLen == -1)) {
							fileOutputStream.flush();
							if (fileOutputStream != null) {
								fileOutputStream.close();
							}
							bOK = true;
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return bOK;
	}

	
	@Override
	protected void onPreExecute() {

	}
	
	@Override  
	protected String doInBackground(String... params) {
		// The order matches startUpdate: URL first, then the target path.
		String apkURL = params[0];
		String apkFilePath = params[1];
		if (!getFile(apkURL, apkFilePath))
			apkFilePath = null;
		return apkFilePath;
	}
	
	@Override   
    protected void onProgressUpdate(Integer... values) {  
		// Integer division, so 1999 bytes shows as 1KB.
		int i=values[0]/ 1000;
		String strMsg = MSG_DOWNLOADING + String.valueOf(i) + "KB";
		 processDlgObj.setMessage(strMsg);
    }  
	
	@Override
	protected void onCancelled() {
		 super.onCancelled();
		processDlgObj.dismissDialog();
	}


	@Override
	protected void onPostExecute(String result) {
		processDlgObj.dismissDialog();
		// A null result means getFile returned false.
		if (result != null) {
			install(result);
		} else {
			ShowDlgAction.showAlertDialog(parentActivity, MSG_UPDATE_ERROR);
		}
	}

	private void install(String apkFilePath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkFilePath)),
				"application/vnd.android.package-archive");
		parentActivity.startActivity(intent);
	}

}
