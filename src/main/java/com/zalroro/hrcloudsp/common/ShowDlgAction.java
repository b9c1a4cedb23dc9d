/*
 * Shows standard alert dialogs with one or two buttons, all built by the private show method.
 * Public methods pick the icon, title and button texts, and show skips a null message and swallows
 * failures from the builder.
 */
package com.zalroro.hrcloudsp.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 常用提示框。msg 为 null 时不显示；构建或显示时的异常被吞掉。
 */
public class ShowDlgAction {

	/**
	 * 只有一个“确定”按钮，点击后关闭。
	 */
	public static void showInfoDialog(Context ct, String title, String msg) {
		showInfoDialog(ct, title, msg, null);
	}

	/**
	 * 只有一个“确定”按钮，点击后关闭并执行 okLsn。
	 */
	public static void showInfoDialog(Context ct, String title, String msg, DialogInterface.OnClickListener okLsn) {
		// The button text is read from ct before show runs, so this lookup is outside the try.
		show(ct, android.R.drawable.ic_dialog_info, title, msg, ct.getText(android.R.string.ok), okLsn, null, null);
	}

	/**
	 * “确定”和“取消”两个按钮，只有“确定”执行 okLsn。
	 */
	public static void showInfoDialogConfirm(Context ct, String title, String msg, DialogInterface.OnClickListener okLsn) {
		// A null cancel listener means the cancel button only closes the dialog.
		show(ct, android.R.drawable.ic_dialog_info, title, msg, ct.getText(android.R.string.ok), okLsn,
				ct.getText(android.R.string.cancel), null);
	}

	/**
	 * 两个自定义文字的按钮。文字按（取消, 确定）的顺序给出，监听按（确定, 取消）的顺序给出：
	 * MoreInfoActivity 传入 ("稍后再说", "立即去更新", 更新, 空操作)。
	 * 所以 text2 的按钮执行 okLsn，text1 的按钮执行 cancelLsn。点击后对话框先关闭。
	 */
	public static void showInfoDialogOfCustom(Context ct, String title, String msg, String text1, String text2,
			final View.OnClickListener okLsn, final View.OnClickListener cancelLsn) {
		show(ct, android.R.drawable.ic_dialog_info, title, msg, text2, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is BUTTON_POSITIVE or BUTTON_NEGATIVE, the ids getButton accepts, so the
				// caller's View listener receives the real button.
				View button = ((AlertDialog) dialog).getButton(which);
				// The dialog is dismissed before the caller's listener runs, so that listener can
				// open another dialog.
				dialog.dismiss();
				if (okLsn != null) okLsn.onClick(button);
			}
		}, text1, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				View button = ((AlertDialog) dialog).getButton(which);
				dialog.dismiss();
				if (cancelLsn != null) cancelLsn.onClick(button);
			}
		});
	}

	/**
	 * 警告框，只有一个“确定”按钮，点击后关闭。
	 */
	public static void showAlertDialog(Context ct, String msg) {
		// The title comes from the platform's alert title string.
		show(ct, android.R.drawable.ic_dialog_alert, ct.getText(android.R.string.dialog_alert_title), msg,
				ct.getText(android.R.string.ok), null, null, null);
	}

	/** 没有 cancel 文字时只有一个按钮。 */
	private static void show(Context ct, int icon, CharSequence title, String msg, CharSequence ok,
			DialogInterface.OnClickListener okLsn, CharSequence cancel, DialogInterface.OnClickListener cancelLsn) {
		// A null message shows nothing; "" still shows an empty dialog.
		if (msg != null) {
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(ct);
				builder.setIcon(icon);
				builder.setTitle(title);
				builder.setMessage(msg);
				builder.setPositiveButton(ok, okLsn);
				// The negative button is added only when its text is given.
				if (cancel != null) builder.setNegativeButton(cancel, cancelLsn);
				// show fails without a valid window, for example with a context that is not an
				// activity or one that has finished; those exceptions are swallowed.
				builder.show();
			} catch (Exception e) {
			}
		}
	}
}
