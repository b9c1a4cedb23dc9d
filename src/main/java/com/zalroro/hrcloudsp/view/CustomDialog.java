/*
 * A confirm dialog whose Builder collects title, message and two button labels with listeners;
 * create() then lays them out in code on a white rounded card. String resource ids are turned into
 * text as soon as they are set, so the Builder only holds strings. A part left null is left out of
 * the layout. A button with a listener hands it the dialog and the button code, and the listener
 * must dismiss the dialog; create() builds the dialog without showing it.
 */
package com.zalroro.hrcloudsp.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalroro.hrcloudsp.baoji.R;

/**
 * 确认对话框：标题、内容和两个按钮。用Builder创建。
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Every setter returns the Builder for chaining; calling a setter twice keeps the last value,
	 * and a button setter with a null listener still adds its button.
	 */
	public static class Builder {
		private final Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(int title) {
			// Resolved at once through the context, so an unknown id throws at this call rather
			// than in create().
			this.title = context.getString(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(int message) {
			this.message = context.getString(message);
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			return setPositiveButton(context.getString(positiveButtonText), listener);
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			return setNegativeButton(context.getString(negativeButtonText), listener);
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Builds the dialog's view in code. A button click hands the dialog and
		 * BUTTON_POSITIVE / BUTTON_NEGATIVE to its listener, which dismisses the dialog itself; a
		 * button without a listener just dismisses it.
		 */
		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context, R.style.CustomDialog);
			float density = context.getResources().getDisplayMetrics().density;
			// pad is 15 dp in pixels; at density 3.0 that is 45 px, and the corner radius 24 px.
			int pad = (int) (15 * density);

			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			GradientDrawable bg = new GradientDrawable();
			bg.setColor(Color.WHITE);
			bg.setCornerRadius(8 * density);
			layout.setBackground(bg);
			layout.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels * 4 / 5);

			// Title and message are added only when set, so a dialog with neither shows just the
			// button row.
			if (title != null) {
				TextView tv_title = new TextView(context);
				tv_title.setText(title);
				tv_title.setTextSize(18);
				tv_title.setTextColor(Color.BLACK);
				tv_title.setTypeface(Typeface.DEFAULT_BOLD);
				tv_title.setGravity(Gravity.CENTER);
				tv_title.setPadding(pad, pad, pad, 0);
				layout.addView(tv_title);
			}
			if (message != null) {
				TextView tv_message = new TextView(context);
				tv_message.setText(message);
				tv_message.setTextSize(16);
				tv_message.setTextColor(Color.DKGRAY);
				tv_message.setGravity(Gravity.CENTER);
				tv_message.setPadding(pad, pad, pad, pad);
				layout.addView(tv_message);
			}

			LinearLayout buttons = new LinearLayout(context);
			buttons.setOrientation(LinearLayout.HORIZONTAL);
			buttons.setPadding(pad, 0, pad, pad);
			// The positive button is added first, so it sits left of the negative one.
			if (positiveButtonText != null) {
				addButton(dialog, buttons, positiveButtonText, positiveButtonClickListener,
						DialogInterface.BUTTON_POSITIVE);
			}
			if (negativeButtonText != null) {
				addButton(dialog, buttons, negativeButtonText, negativeButtonClickListener,
						DialogInterface.BUTTON_NEGATIVE);
			}
			layout.addView(buttons);

			dialog.setContentView(layout);
			return dialog;
		}

		private void addButton(final CustomDialog dialog, LinearLayout buttons, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			Button button = new Button(context);
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A listener takes over closing: the dialog stays up unless the listener calls
					// dismiss on the interface it receives.
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
			// Zero width with weight 1 splits the row evenly: one button fills it, two get half
			// each.
			buttons.addView(button, new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
	}
}
