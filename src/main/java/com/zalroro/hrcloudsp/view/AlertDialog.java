/*
 * Builds a small message dialog in code, with a message line and up to two equal-width buttons.
 * builder() creates the Dialog and every view, so it must run before setMsg, the button setters
 * and show(), which all use those fields. Each button setter shows its button and wraps the
 * listener, so a click reaches the caller first and then closes the dialog.
 */
package com.zalroro.hrcloudsp.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalroro.hrcloudsp.baoji.R;

/**
 * 提示框：new AlertDialog(context).builder().setMsg(..).setXxxButton(..).show()。
 * 点击按钮先执行监听，再关闭对话框；按返回键也可关闭。
 */
public class AlertDialog {
	private final Context context;
	private Dialog dialog;
	private TextView txt_msg;
	private Button btn_pos;
	private Button btn_neg;

	public AlertDialog(Context context) {
		this.context = context;
	}

	/**
	 * Creates the dialog and its view (message and two buttons, hidden until set).
	 */
	public AlertDialog builder() {
		// Sizes are dp times density: at density 2.0 pad is 30 px, and the message gets 45 px
		// above and below.
		float density = context.getResources().getDisplayMetrics().density;
		int pad = (int) (15 * density);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(8 * density);
		layout.setBackground(bg);
		// The card is at least four fifths of the screen width, e.g. 864 px on a 1080 px screen.
		layout.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels * 4 / 5);

		txt_msg = new TextView(context);
		txt_msg.setTextSize(16);
		txt_msg.setTextColor(Color.BLACK);
		txt_msg.setGravity(Gravity.CENTER);
		txt_msg.setPadding(pad, pad * 3 / 2, pad, pad * 3 / 2);
		layout.addView(txt_msg);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.setPadding(pad, 0, pad, pad);
		btn_pos = new Button(context);
		// Both buttons stay GONE until a setter shows them, so a lone positive button takes the
		// whole row through its zero width and weight 1.
		btn_pos.setVisibility(View.GONE);
		buttons.addView(btn_pos, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		btn_neg = new Button(context);
		btn_neg.setVisibility(View.GONE);
		buttons.addView(btn_neg, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(buttons);

		dialog = new Dialog(context, R.style.CustomDialog);
		dialog.setContentView(layout);
		return this;
	}

	public AlertDialog setMsg(String msg) {
		txt_msg.setText(msg);
		return this;
	}

	public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
		setButton(btn_pos, text, listener);
		return this;
	}

	public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
		setButton(btn_neg, text, listener);
		return this;
	}

	private void setButton(Button button, String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The caller's listener runs first and the dialog closes after it, whatever the
				// listener did.
				listener.onClick(v);
				dialog.dismiss();
			}
		});
	}

	public void show() {
		dialog.show();
	}
}
