/*
 * Shows the platform date picker seeded from a shared date string and hands the chosen day back as
 * yyyy-MM-dd text. getInstance_2 makes a new builder on every call. setOnSaveListener has to be
 * called before the user confirms a date, because onDateSet passes the result straight to it.
 */
package com.zalroro.hrcloudsp.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.DatePicker;

import com.zalroro.hrcloudsp.application.RCApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择框（出生日期）。选中的日期以 yyyy-MM-dd 交给 OnSaveListener，与
 * IdentityCard.getBirthDate 的格式相同。
 */
public class DateTimeSelectorDialogBuilder {

	/**
	 * One pattern both parses the start date and formats the result, so a chosen date stored back
	 * parses on the next show.
	 */
	private static final String DATE_FORMAT = "yyyy-MM-dd";

	private final Context context;
	private OnSaveListener onSaveListener;

	private DateTimeSelectorDialogBuilder(Context context) {
		this.context = context;
	}

	public static DateTimeSelectorDialogBuilder getInstance_2(Context context) {
		return new DateTimeSelectorDialogBuilder(context);
	}

	public void setOnSaveListener(OnSaveListener onSaveListener) {
		this.onSaveListener = onSaveListener;
	}

	/**
	 * Starts at the date in RCApplication.times, read on every show; an empty or unreadable
	 * value starts at today.
	 */
	public void show() {
		// Locale.US keeps the digits ASCII whatever the device locale, so the text matches the
		// stored format.
		final SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
		Calendar c = Calendar.getInstance();
		if (!TextUtils.isEmpty(RCApplication.times)) {
			try {
				c.setTime(format.parse(RCApplication.times));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				Calendar selected = Calendar.getInstance();
				// month is zero-based as in Calendar: picking 1 March 2001 arrives as (2001, 2, 1)
				// and is handed on as 2001-03-01.
				selected.set(year, month, dayOfMonth);
				onSaveListener.onSaveSelectedDate(format.format(selected.getTime()));
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}

	public interface OnSaveListener {
		void onSaveSelectedDate(String selectedDate);
	}
}
