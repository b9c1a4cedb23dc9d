/*
 * Manages one indeterminate progress dialog. showDialog builds and shows it on the first call;
 * while it exists, later calls only change its message. dismissDialog closes it and clears the
 * reference, so the next showDialog builds a new dialog. A user cancel runs the optional listener
 * and then dismisses.
 */
package com.zalroro.hrcloudsp.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ProcessDlgAction {
	private ProgressDialog dlg = null;
	private onProcessDialogListener oLsner = null;
	public interface onProcessDialogListener{
		public void onCancelled();
	}
	public void showDialog(Context ct,String strMsg){
		showDialog(ct, strMsg, null);
	}
	public void setMessage(String strMsg)
	{
		if(dlg != null)  dlg.setMessage(strMsg);
	}

	public void showDialog(Context ct,String strMsg,onProcessDialogListener lsn)
	{
		try {
			if(ct == null) return;
			// While a dialog exists, the listener passed on a later call is ignored, because
			// oLsner is set only when the dialog is created.
			if(dlg == null)
			{
			   dlg = new ProgressDialog(ct);
				dlg.setIndeterminate(true);
				dlg.setCancelable(true);
				// The dialog can be cancelled with the back key but not by a touch outside it.
				dlg.setCanceledOnTouchOutside(false);
				dlg.setMessage(strMsg);
				oLsner = lsn;
				dlg.setOnCancelListener(new DialogInterface.OnCancelListener(){

					@Override
					public void onCancel(DialogInterface dialog) {
						if(oLsner != null) oLsner.onCancelled();
						dismissDialog();
					}
					
				});
				dlg.show();
			}else{
				dlg.setMessage(strMsg);
			}
		} catch (Exception e) {
			
		}
	}
	
	public void dismissDialog()
	{
		try {
			if(dlg != null)
			{
				dlg.dismiss();
				// Clearing the reference lets showDialog create a fresh dialog on its next call.
				dlg = null;
			}
		} catch (Exception e) {
			
		}
	}
}
