/*
 * Feeds a ListView with a worker's own orders, showing address, customer phone, appointment time
 * and a coloured status badge for each PersonalOrderList. Data arrives through setListBeans, and
 * getCount stays zero while it is null. getView recycles rows through a ViewHolder stored as the
 * tag, then maps the orderState code to a badge text, background drawable and text colour, and
 * hides the badge for any code it does not list.
 */
package com.alvirio.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvirio.app.R;
import com.alvirio.app.bean.PersonalOrderList;

import java.util.ArrayList;

public class MyOrderListViewAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<PersonalOrderList> listBeans;

    public MyOrderListViewAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the adapter can be attached before data is set.
        return listBeans == null ? 0 : listBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return listBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public ArrayList<PersonalOrderList> getListBeans() {
        return listBeans;
    }

    /**
     * Replaces the reference only and does not notify observers; the caller must request the
     * redraw.
     */
    public void setListBeans(ArrayList<PersonalOrderList> list) {
        this.listBeans = list;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are inflated and looked up once per new row; a reused row gets its cached
        // ViewHolder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_myorder_item, null);
            holder = new ViewHolder();
            holder.textAddressID = (TextView) convertView.findViewById(R.id.textAddressID);
            holder.textPhoneID = (TextView) convertView.findViewById(R.id.textPhoneID);
            holder.textTimeID = (TextView) convertView.findViewById(R.id.textTimeID);
            holder.orderStateID = (TextView) convertView.findViewById(R.id.orderStateID);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        PersonalOrderList bean = listBeans.get(position);
        // An empty or null field leaves only its label, because TextUtils.isEmpty covers both
        // cases.
        holder.textAddressID.setText(TextUtils.isEmpty(bean.customerAddress) ? "地址：" : "地址：" + bean.customerAddress);
        holder.textPhoneID.setText(TextUtils.isEmpty(bean.customerPhone) ? "客户电话：" : "客户电话：" + bean.customerPhone);
        // This list shows appointmentTime, whereas the grab-order list shows repairExpectedtime.
        holder.textTimeID.setText(TextUtils.isEmpty(bean.appointmentTime) ? "预约时间：" : "预约时间：" + bean.appointmentTime);
        // Every branch sets visibility explicitly because rows are recycled: a row last hidden by
        // an unknown code must be shown again. Codes are compared as exact strings, so "1" does
        // not match "01". Codes 01, 02, 03, 05, 06 and 08 use the orange style, 04 uses green, and
        // 99 and -1 use grey.
        if (bean.orderState.equals("01")) {   // 待处理
            holder.orderStateID.setText("等待处理");
            holder.orderStateID.setVisibility(View.VISIBLE);
            holder.orderStateID.setBackgroundResource(R.drawable.icon_myorder_f3961f_bg);
            // The rgb values match the hex in the drawable's name, f3961f being 243, 150, 31.
            holder.orderStateID.setTextColor(Color.rgb(243, 150, 31));
        } else if (bean.orderState.equals("02")) {   // 客服处理中
            holder.orderStateID.setText("客服处理中");
            holder.orderStateID.setVisibility(View.VISIBLE);
            holder.orderStateID.setBackgroundResource(R.drawable.icon_myorder_f3961f_bg);
            holder.orderStateID.setTextColor(Color.rgb(243, 150, 31));
        } else if (bean.orderState.equals("03")) {   // 等待接单
            holder.orderStateID.setText("等待接单");
            holder.orderStateID.setVisibility(View.VISIBLE);
            holder.orderStateID.setBackgroundResource(R.drawable.icon_myorder_f3961f_bg);
            holder.orderStateID.setTextColor(Color.rgb(243, 150, 31));
        } else if (bean.orderState.equals("04")) {   // 已接单
            holder.orderStateID.setText("已接单");
            holder.orderStateID.setVisibility(View.VISIBLE);
            holder.orderStateID.setBackgroundResource(R.drawable.icon_myorder_30d004_bg);
            // The green style pairs drawable 30d004 with rgb 48, 208, 4, the same hex values.
            holder.orderStateID.setTextColor(Color.rgb(48, 208, 4));
        } else if (bean.orderState.equals("05")) {   // 工作中
            holder.orderStateID.setText("工作中");
            holder.orderStateID.setVisibility(View.VISIBLE);
            holder.orderStateID.setBackgroundResource(R.drawable.icon_myorder_f3961f_bg);
            holder.orderStateID.setTextColor(Color.rgb(243, 150, 31));
        } else if (bean.orderState.equals("08")) {   // 订单已挂起
            holder.orderStateID.setText("订单挂起");
            holder.orderStateID.setVisibility(View.VISIBLE);
            holder.orderStateID.setBackgroundResource(R.drawable.icon_myorder_f3961f_bg);
            holder.orderStateID.setTextColor(Color.rgb(243, 150, 31));
        } else if (bean.orderState.equals("99")) {   // 订单已完成
            holder.orderStateID.setText("已完成");
            holder.orderStateID.setVisibility(View.VISIBLE);
            holder.orderStateID.setBackgroundResource(R.drawable.icon_myorder_9f9f9f_bg);
            // The grey style pairs drawable 9f9f9f with rgb 159 on all three channels.
            holder.orderStateID.setTextColor(Color.rgb(159, 159, 159));
        } else if (bean.orderState.equals("-1")) {   // 订单已取消
            holder.orderStateID.setText("已取消");
            holder.orderStateID.setVisibility(View.VISIBLE);
            holder.orderStateID.setBackgroundResource(R.drawable.icon_myorder_9f9f9f_bg);
            holder.orderStateID.setTextColor(Color.rgb(159, 159, 159));
        } else if (bean.orderState.equals("06")) {   // 未支付
            holder.orderStateID.setText("未支付");
            holder.orderStateID.setVisibility(View.VISIBLE);
            holder.orderStateID.setBackgroundResource(R.drawable.icon_myorder_f3961f_bg);
            holder.orderStateID.setTextColor(Color.rgb(243, 150, 31));
        } else {
            // GONE also gives up the badge's layout space, so an unlisted code such as "07" shows
            // no badge at all.
            holder.orderStateID.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches one row's four TextViews, including the status badge that getView restyles on every
     * bind.
     */
    class ViewHolder {
        TextView textAddressID;
        TextView textPhoneID;
        TextView textTimeID;
        TextView orderStateID;

    }
}
