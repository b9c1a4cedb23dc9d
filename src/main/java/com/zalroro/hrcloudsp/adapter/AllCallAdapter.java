/*
 * Binds a list of AllCallNum records to rows of the all_call_number_item layout, one record per
 * row, showing its current number, department, doctor name and time in four text views. The list
 * given to the constructor replaces the field's initial empty list. getView caches the four views
 * in a ViewHolder stored as the row's tag, so recycled rows skip the findViewById lookups.
 */
package com.zalroro.hrcloudsp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalroro.hrcloudsp.baoji.R;
import com.zalroro.hrcloudsp.data.AllCallNum;

import java.util.ArrayList;
import java.util.List;

public class AllCallAdapter extends RCAdapter {
    private List<AllCallNum> allList = new ArrayList<AllCallNum>();

    public AllCallAdapter(Context context, ArrayList<AllCallNum> allList) {
        super(context);
        this.allList = allList;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the list shows nothing instead of failing on size().
        return allList != null ? allList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return allList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;

        // A new row is inflated and its four views looked up once. A recycled row returns the
        // holder kept in its tag, so the setText calls below always have a holder to write to.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.all_call_number_item, viewGroup, false);
            holder.curNum = (TextView) convertView.findViewById(R.id.curNum);
            holder.departName = (TextView) convertView.findViewById(R.id.curDepart);
            holder.docName = (TextView) convertView.findViewById(R.id.curPatient);
            holder.docTime = (TextView) convertView.findViewById(R.id.docTime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.curNum.setText(allList.get(i).getCurNum());
        holder.docName.setText(allList.get(i).getDocName());
        holder.departName.setText(allList.get(i).getDepartName());
        holder.docTime.setText(allList.get(i).getDocTime());
        return convertView;
    }

    private class ViewHolder {
        private TextView curNum;//当前号码
        private TextView departName;//当前科室
        private TextView docName;//当前医生
        private TextView docTime;
    }

}
