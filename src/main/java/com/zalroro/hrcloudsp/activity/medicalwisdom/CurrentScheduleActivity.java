/*
 * Overrides only getFuncode, so all screen behaviour comes from AppointmentScheduleActivity.
 */
package com.zalroro.hrcloudsp.activity.medicalwisdom;

/**
 * 科室排班（当日挂号），与 AppointmentScheduleActivity 同一界面，接口 100703
 */
public class CurrentScheduleActivity extends AppointmentScheduleActivity {

	@Override
	protected String getFuncode() {
		return "100703";
	}
}
