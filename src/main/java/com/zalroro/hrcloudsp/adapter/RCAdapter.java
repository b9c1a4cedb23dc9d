/*
 * Shared base for the app's list adapters, holding the context, a layout inflater, an optional
 * ListView, a generic data list and a busy flag. By default getCount reads the data list, which
 * setData replaces and addData extends; subclasses may instead keep their own list and override
 * the count. commonDialog builds and shows an OK/Cancel alert using the stored context.
 */
package com.zalroro.hrcloudsp.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.zalroro.hrcloudsp.baoji.R;

import java.util.ArrayList;
import java.util.List;

public abstract class RCAdapter extends BaseAdapter {
	protected List data = new ArrayList();
	protected LayoutInflater mInflater;
	protected Context mContext;
	protected ListView listview;
	/**
	 * Set through setFlagBusy; this class only stores it for subclasses to read.
	 */
	protected boolean mBusy =false;
	private String cusDir;
	public RCAdapter(Context context) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
	}
	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}
	public RCAdapter(Context context, ListView listview) {
		this(context);

		this.listview = listview;

	}

	public RCAdapter(Context context, List data, ListView listview) {
		this(context);
		this.data = data;
		this.listview = listview;

	}

	public void setListView(ListView listView) {
		this.listview = listView;
	}

	public List getData() {
		return data;
	}

	public void setData(List data) {
		this.data = data;
	}

	/**
	 * Skips any item the list already contains according to equals, including repeats within the
	 * incoming list: adding [a, a, b] to [b] leaves [b, a].
	 */
	public void addData(List data) {
		 for(int i = 0;i<data.size();i++){
				if(!this.data.contains(data.get(i))){
					this.data.add(data.get(i));
				}
			}
	}

	@Override
	public int getCount() {
		// A null list, for example after setData(null), counts as zero rows.
		return (data != null) ? data.size() : 0;
	}

	public void downloadNotify(String str_status, String softId,
			String strPackageName, int downloadProgress) {
		
	}
	protected void commonDialog(int title_R, String message,
			DialogInterface.OnClickListener positiveClickLstn,
			DialogInterface.OnClickListener negativeClickLstn) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		// Passing -1 means no title; the OK and Cancel buttons appear only for non-null listeners,
		// so two nulls give a dialog with just the message.
		if (title_R != -1) {
			builder.setTitle(title_R);
		}
		builder.setMessage(message);
		if (positiveClickLstn != null) {
			builder.setPositiveButton(mContext.getString(R.string.dialog_ok),
					positiveClickLstn);
		}
		if (negativeClickLstn != null) {
			builder.setNegativeButton(
					mContext.getString(R.string.dialog_cancel),
					negativeClickLstn);
		}
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	public void setCusDir(String cus) 
	{
		this.cusDir = cus;
	}
	
	public String getCusDir() {
		return cusDir;
	}
}
