/*
 * Shows a person's registration orders as list rows and opens a detail screen when a row's detail
 * area is tapped. The list passed to the constructor backs getCount, getItem and getView, in place
 * of the base class's data list. getView inflates a row once, keeps its views in a ViewHolder
 * stored as the view's tag, then fills every field from the record at that position. The numeric
 * registerType and orderState codes become labels, colours and backgrounds. The same three values
 * go into the Intent that opens RegistrationDetailActivity.
 */
package com.zalroro.hrcloudsp.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalroro.hrcloudsp.activity.medicalwisdom.RegistrationDetailActivity;
import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.common.StringUtil;
import com.zalroro.hrcloudsp.data.OrderRecordInfo;

import java.util.ArrayList;

public class OrderRecordAdapter2 extends RCAdapter {
    /**
     * Kept by reference, so changes the caller makes to this list show up after
     * notifyDataSetChanged; getCount dereferences it directly, so it must not be null.
     */
    private final ArrayList<OrderRecordInfo> orderRecordInfoList;

    public OrderRecordAdapter2(Context context,ArrayList<OrderRecordInfo> orderRecordInfoList) {
        super(context);
        this.orderRecordInfoList = orderRecordInfoList;
    }

    @Override
    public int getCount() {
        return orderRecordInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return orderRecordInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so nothing may rely on item ids to tell rows apart.
        return 0;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parentView) {
        ViewHolder holder;

        // A recycled row already carries its ViewHolder in the tag, so the findViewById lookups
        // run only once per inflated row.
        if (view == null) {
            view = mInflater.inflate(R.layout.myregistration_item, parentView, false);
            holder = new ViewHolder();
            holder.tv_regist_type = (TextView) view.findViewById(R.id.registrationType);// 类型
            holder.tv_regist_depart = (TextView) view.findViewById(R.id.registrationDepart);// 科室
            holder.tv_regist_doctor = (TextView) view.findViewById(R.id.registrationDoctor);// 医生
            holder.registrationHos = (TextView) view.findViewById(R.id.registrationHos);// 医院
            holder.tv_regist_date = (TextView) view.findViewById(R.id.registrationDate);// 日期
            holder.tv_regist_state = (TextView) view.findViewById(R.id.registrationState);// 状态
            holder.registrationDetail = view.findViewById(R.id.registrationDetail);
            holder.registration_=view.findViewById(R.id.registration_);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // This runs after inflation, so with an empty list the row comes back as an inflated but
        // unfilled layout.
        if (orderRecordInfoList == null || orderRecordInfoList.isEmpty()) {
            return view;
        }
        // These three values are final because the click listener below captures them for this
        // position.
        final String orderId =  orderRecordInfoList.get(pos).getOrderId();
        String  hospitalName=  orderRecordInfoList.get(pos).getHospName();
       String docName=  orderRecordInfoList.get(pos).getDoName();
        String deptName=  orderRecordInfoList.get(pos).getDepName();
        String orderDate=  orderRecordInfoList.get(pos).getOrderDate();
        final String orderState =  orderRecordInfoList.get(pos).getOrderState();
        final String  registerType=  orderRecordInfoList.get(pos).getRegisterType();

       final  String appointmentNumber=  orderRecordInfoList.get(pos).getAppointmentNumber();
        String timedetail=orderRecordInfoList.get(pos).getOrderGenerateTime();

        // An empty or null doctor name falls back to the generic doctor label, so a reused row
        // never keeps the previous row's doctor.
        if (!TextUtils.isEmpty(docName)){
            holder.tv_regist_doctor.setText(docName);
        }else{
            holder.tv_regist_doctor.setText("普通医生");
        }
        holder.tv_regist_depart.setText(deptName);
        holder.registrationHos.setText(hospitalName);

        // Codes "1" to "4" each get a bracketed label; null or any other value gets the
        // unknown-source label, so this text is always overwritten.
        if ("1".equals(registerType)) {//预约挂号
            holder.tv_regist_type.setText("[预约挂号]");
        }else if ("2".equals(registerType)) {//当日挂号
            holder.tv_regist_type.setText("[当日挂号]");
        }else if ("3".equals(registerType)) {//实时挂号
            holder.tv_regist_type.setText("[实时挂号]");
        }else if ("4".equals(registerType)) {//预约
            holder.tv_regist_type.setText("[预约]");
        }else{
            holder.tv_regist_type.setText("[未知号源]");
        }
        holder.tv_regist_date.setText(orderDate);
        // The number wins over the generation time: appointmentNumber "12" gives "第  12 号";
        // without it the generation time is shown, and with neither the text is set to "" so a
        // recycled row does not keep its old value.
        if(StringUtil.isNotEmpty(appointmentNumber)){
            holder.registration_.setText("第  "+appointmentNumber+" 号");
        }else{
            if (StringUtil.isNotEmpty(timedetail))
                holder.registration_.setText(timedetail);
            else
                holder.registration_.setText("");
        }
        // Text, colour and background are only set for the listed codes; a null, empty or unlisted
        // state leaves the label as the recycled row had it.
        if (StringUtil.isNotEmpty(orderState)) {
            // orderState:状态（0已经挂号，10待支付，20支付失败，30已退号/取消，31已退费 40退费中，50已支付，51支付成功，60支付逾期，70已就诊 80未就诊 90停诊)
            if ("0".equals(orderState)) {// 已经挂号
                // For "0" and "30" a registerType of "4" chooses the appointment wording and any
                // other non-empty type the registration wording; with an empty type only the
                // colour and background change.
                if (StringUtil.isNotEmpty(registerType)) {
                    if ("4".equals(registerType)) {
                        holder.tv_regist_state.setText("已预约");
                    } else {
                        holder.tv_regist_state.setText("已挂号");
                    }
                }
                holder.tv_regist_state.setTextColor(mContext.getResources().getColor(R.color.registration_ordered));
                holder.tv_regist_state.setBackgroundResource(R.drawable.register_order_single);
            } else if ("10".equals(orderState)) {// 待支付
                holder.tv_regist_state.setText("待支付");
                holder.tv_regist_state.setTextColor(mContext.getResources().getColor(R.color.registration_unpay));
                holder.tv_regist_state.setBackgroundResource(R.drawable.registration_unpay);
            } else if ("20".equals(orderState)) {// 支付失败
                holder.tv_regist_state.setText("失败");
                holder.tv_regist_state.setTextColor(mContext.getResources().getColor(R.color.registration_expired));
                holder.tv_regist_state.setBackgroundResource(R.drawable.registration_withdraw);
            } else if ("30".equals(orderState)) {// 已退号 / 取消
                if (StringUtil.isNotEmpty(registerType)) {
                    if ("4".equals(registerType)) {
                        holder.tv_regist_state.setText("已取消");
                    } else {
                        holder.tv_regist_state.setText("已退号");
                    }
                }
                holder.tv_regist_state.setTextColor(mContext.getResources().getColor(R.color.registration_withdraw));
                holder.tv_regist_state.setBackgroundResource(R.drawable.registration_withdraw);
            } else if ("31".equals(orderState)) {// 已退费
                holder.tv_regist_state.setText("已退费");
                holder.tv_regist_state.setTextColor(mContext.getResources().getColor(R.color.registration_withdraw));
                holder.tv_regist_state.setBackgroundResource(R.drawable.registration_withdraw);
            } else if ("40".equals(orderState)) {// 退费中
                holder.tv_regist_state.setText("退费中");
                holder.tv_regist_state.setTextColor(mContext.getResources().getColor(R.color.registration_expired));
                holder.tv_regist_state.setBackgroundResource(R.drawable.registration_withdraw);
            } else if ("50".equals(orderState)) {// 已支付
                holder.tv_regist_state.setText("已支付");
                holder.tv_regist_state.setTextColor(mContext.getResources().getColor(R.color.registration_ordered));
                holder.tv_regist_state.setBackgroundResource(R.drawable.registration_ordered);
            } else if ("51".equals(orderState)) {// 支付成功
                holder.tv_regist_state.setText("支付成功");
                holder.tv_regist_state.setTextColor(mContext.getResources().getColor(R.color.registration_ordered));
                holder.tv_regist_state.setBackgroundResource(R.drawable.register_order_single);
            } else if ("60".equals(orderState)) {// 支付逾期
                holder.tv_regist_state.setText("支付逾期");
                holder.tv_regist_state.setTextColor(mContext.getResources().getColor(R.color.registration_expired));
                holder.tv_regist_state.setBackgroundResource(R.drawable.registration_withdraw);
            } else if ("70".equals(orderState)) {// 已就诊
                holder.tv_regist_state.setText("已就诊");
                holder.tv_regist_state.setTextColor(mContext.getResources().getColor(R.color.registration_ordered));
                holder.tv_regist_state.setBackgroundResource(R.drawable.register_order_single);
            } else if ("80".equals(orderState)) {// 未就诊
                holder.tv_regist_state.setText("未就诊");
                holder.tv_regist_state.setTextColor(mContext.getResources().getColor(R.color.registration_ordered));
                holder.tv_regist_state.setBackgroundResource(R.drawable.registration_ordered);
            }else if ("90".equals(orderState)) {// 停诊
                holder.tv_regist_state.setText("停诊");
                holder.tv_regist_state.setTextColor(mContext.getResources().getColor(R.color.registration_expired));
                holder.tv_regist_state.setBackgroundResource(R.drawable.registration_withdraw);
            }
        }

        // A new listener is attached on every bind, replacing the one from the row's previous
        // position, so a recycled row opens the order it now shows.
        holder.registrationDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen receives the order id, state and type under these extra keys;
                // the state and type are the raw codes, not the labels.
                Intent i = new Intent(mContext, RegistrationDetailActivity.class);
                i.putExtra("orderId", orderId);
                i.putExtra("orderState", orderState);
                i.putExtra("registerType", registerType);
                mContext.startActivity(i);
            }
        });

        return view;
    }

    /**
     * Holds the row's views so getView can fill them without looking them up again;
     * registrationDetail is the tap target and registration_ shows the number or the time.
     */
    private static class ViewHolder {
        TextView tv_regist_type;//挂号类型
        TextView tv_regist_depart;//科室
        TextView tv_regist_doctor;//医生
        TextView registrationHos;//医院
        TextView tv_regist_date;//挂号时间
        TextView tv_regist_state;//挂号状态
        View registrationDetail;
        TextView registration_;
    }
}
