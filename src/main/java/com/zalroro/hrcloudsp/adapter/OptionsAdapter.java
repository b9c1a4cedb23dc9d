/*
 * Shows the saved login accounts as a drop-down list whose rows are built in code rather than
 * inflated from a layout, with a view holder reused across recycled rows. The adapter only
 * displays the list and reports taps: every selection or deletion is posted as a Message to the
 * caller's handler. The caller removes entries from the shared list itself and then refreshes the
 * adapter.
 */
package com.zalroro.hrcloudsp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 登录页的历史账号下拉列表。每项为 "账号" 或 "账号;密码"，只显示账号。
 * 点击行发送 what=1（selIndex），点击删除图标发送 what=2（delIndex）。
 */
public class OptionsAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * Receives every tap message; the adapter posts to it and never reads back.
	 */
	private final Handler handler;
	// 与调用方是同一个列表，调用方删除后 notifyDataSetChanged 即可
	private final List<String> datas;

	public OptionsAdapter(Context context, Handler handler, List<String> datas) {
		this.context = context;
		this.handler = handler;
		// The list is kept by reference, not copied, so entries the caller adds or removes appear
		// after the next notifyDataSetChanged.
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when an earlier entry is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// A 10 dp padding converted to pixels: at density 2.0 this gives 20 px on every side.
			int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setBackgroundColor(Color.WHITE);
			row.setPadding(pad, pad, pad, pad);
			holder = new ViewHolder();
			holder.textView = new TextView(context);
			holder.textView.setTextColor(Color.BLACK);
			holder.textView.setTextSize(16);
			holder.textView.setSingleLine(true);
			// Width 0 with weight 1 lets the text take all space left over, which keeps the delete
			// icon pinned at the right edge.
			row.addView(holder.textView, new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			holder.imageView = new ImageView(context);
			holder.imageView.setImageResource(android.R.drawable.ic_delete);
			row.addView(holder.imageView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			convertView = row;
			// The holder is stored in the tag so a recycled row skips building its views again.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the part before the first ';' is shown: "abc;123" and "abc" both display "abc", and
		// ";123" displays an empty row.
		holder.textView.setText(datas.get(position).split(";")[0]);
		// 选中账号
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendIndex(1, "selIndex", position);
			}
		});
		// 删除账号
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendIndex(2, "delIndex", position);
			}
		});
		return convertView;
	}

	/**
	 * A new Message and Bundle are built per tap; the handler reads the position from the Bundle
	 * under the given key, not from arg1.
	 */
	private void sendIndex(int what, String key, int position) {
		Message msg = new Message();
		msg.what = what;
		Bundle data = new Bundle();
		data.putInt(key, position);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	static class ViewHolder {
		TextView textView;
		ImageView imageView;
	}
}
