/*
 * Overrides only getFuncode, so all screen behaviour comes from AppointmentScheduleActivity.
 */
package com.zalroro.hrcloudsp.activity.medicalwisdom;

/**
 * 科室排班（预约挂号），与 AppointmentScheduleActivity 同一界面，接口 100701
 */
public class FutureScheduleActivity extends AppointmentScheduleActivity {

	@Override
	protected String getFuncode() {
		return "100701";
	}
}
