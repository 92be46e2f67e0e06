/*
 * Feeds a ListView with settlement rows, each showing address, completion time and total amount
 * from a SettlementOrderList. The caller sets the data through setOrderLists, and getCount reports
 * zero while it is null. getView reuses recycled rows through a ViewHolder kept as the tag, and
 * fills the three text fields on each bind.
 */
package com.alvirio.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvirio.app.R;
import com.alvirio.app.bean.SettlementOrderList;

import java.util.ArrayList;

public class SettleMentListViewAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<SettlementOrderList> orderLists;

    public SettleMentListViewAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list reads as empty, so the ListView can be bound before data arrives.
        return orderLists == null ? 0 : orderLists.size();
    }

    @Override
    public Object getItem(int position) {
        return orderLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public ArrayList<SettlementOrderList> getOrderLists() {
        return orderLists;
    }

    /**
     * Stores the reference without notifying the ListView; the caller triggers the refresh.
     */
    public void setOrderLists(ArrayList<SettlementOrderList> orderLists) {
        this.orderLists = orderLists;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and view lookup happen only for a new row; recycled rows reuse the holder from
        // their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_settlement_item, null);
            holder = new ViewHolder();
            holder.textAddressID = (TextView) convertView.findViewById(R.id.textAddressID);
            holder.textPriceID = (TextView) convertView.findViewById(R.id.textPriceID);
            holder.textTimeID = (TextView) convertView.findViewById(R.id.textTimeID);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        SettlementOrderList bean = orderLists.get(position);
        holder.textAddressID.setText(TextUtils.isEmpty(bean.address) ? "地址：" : "地址：" + bean.address);
        // The completion-time label is filled from payTime, and a null or empty value leaves the
        // label alone.
        holder.textTimeID.setText(TextUtils.isEmpty(bean.payTime) ? "完成时间：" : "完成时间：" + bean.payTime);

        // totalAmount is a boxed Double, so null shows blank text; otherwise concatenation uses
        // Double's default text form, e.g. 120 shows "120.0" and 12.5 shows "12.5", with no label
        // or currency formatting.
        holder.textPriceID.setText(bean.totalAmount == null ? "" : "" + bean.totalAmount);

        return convertView;
    }

    class ViewHolder {
        TextView textAddressID;
        TextView textTimeID;
        TextView textPriceID;

    }
}
