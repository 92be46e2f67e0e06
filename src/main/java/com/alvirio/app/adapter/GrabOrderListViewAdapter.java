/*
 * Feeds a ListView with order rows that each show an address, a memo and an expected repair time
 * taken from a PersonalOrderList. The caller supplies the data through setLists, and getCount
 * reports zero until it does. getView reuses recycled rows through a ViewHolder kept as the row's
 * tag, so child views are looked up only when a row is first inflated.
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
import com.alvirio.app.bean.PersonalOrderList;

import java.util.ArrayList;

public class GrabOrderListViewAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<PersonalOrderList> lists;

    public GrabOrderListViewAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView can be attached before any data arrives.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the order itself.
        return position;
    }

    public ArrayList<PersonalOrderList> getLists() {
        return lists;
    }

    /**
     * Only swaps the reference; nothing here tells the ListView to redraw, so the caller must
     * trigger that.
     */
    public void setLists(ArrayList<PersonalOrderList> lists) {
        this.lists = lists;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its TextViews cached once; a recycled convertView already
        // carries its ViewHolder as its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_graborder_item, null);
            holder = new ViewHolder();
            holder.textAddressID = (TextView) convertView.findViewById(R.id.textAddressID);
            holder.textMemoID = (TextView) convertView.findViewById(R.id.textMemoID);
            holder.textTimeID = (TextView) convertView.findViewById(R.id.textTimeID);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        PersonalOrderList bean = lists.get(position);
        // TextUtils.isEmpty is true for both null and "", so an absent value shows the bare label
        // instead of the label followed by "null".
        holder.textAddressID.setText(TextUtils.isEmpty(bean.customerAddress) ? "地址：" : "地址：" + bean.customerAddress);
        holder.textMemoID.setText(TextUtils.isEmpty(bean.memo) ? "备注：" : "备注：" + bean.memo);
        holder.textTimeID.setText(TextUtils.isEmpty(bean.repairExpectedtime) ? "预约时间：" : "预约时间：" + bean.repairExpectedtime);

        return convertView;
    }

    /**
     * Holds one row's three TextViews so a recycled row needs no further findViewById calls.
     */
    class ViewHolder {
        TextView textAddressID;
        TextView textMemoID;
        TextView textTimeID;

    }
}
