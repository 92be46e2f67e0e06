/*
 * Lists the employee's orders fetched with a payment state of false, paging through the
 * payment-employee-order endpoint. A header row above the orders shows an unliquidated payment
 * amount. initViewID builds the header, the adapter and the click handling, then loads page 1. The
 * XListView callbacks adjust pageno and call getDataList, whose callback rebuilds or extends
 * orderLists and refreshes both the adapter and the header. Tapping an order opens its details
 * with the order's id and total amount.
 */
package com.alvirio.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.alvirio.app.R;
import com.alvirio.app.activity.GrabOrderDetailsActivity;
import com.alvirio.app.adapter.SettleMentListViewAdapter;
import com.alvirio.app.bean.SettlementOrderList;
import com.alvirio.app.common.BaseApplication;
import com.alvirio.app.common.Constants;
import com.alvirio.app.common.BaseFragment;
import com.alvirio.app.custom.XListView;
import com.king.httpclient.RemoteDataHandler;
import com.king.httpclient.ResponseData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class NoSettlementFragment extends BaseFragment implements XListView.IXListViewListener {

	private XListView listViewID;
	private SettleMentListViewAdapter adapter;
	/**
	 * Next page to request, counting from 1; on page 1 the callback clears orderLists before
	 * adding the new results.
	 */
	private int pageno = 1;
	private TextView unliquidatedPaymentID;
	private ArrayList<SettlementOrderList> orderLists;
	private BaseApplication baseApplication;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View viewLayout = inflater.inflate(R.layout.fragment_settle_view,
				container, false);
		baseApplication=(BaseApplication) getActivity().getApplication();
		initViewID(viewLayout);
		return viewLayout;
	}

	public void initViewID(View view) {
		listViewID = (XListView) view.findViewById(R.id.listViewID);
		// The header is inflated without a parent and added before setAdapter, so it sits above
		// the order rows.
		View listHead=LayoutInflater.from(getActivity()).inflate(R.layout.activity_settle_listhead_view, null);
		unliquidatedPaymentID = (TextView)listHead.findViewById(R.id.unliquidatedPaymentID);
		orderLists = new ArrayList<SettlementOrderList>();
		listViewID.addHeaderView(listHead);
		listViewID.setXListViewListener(this);
		// Pull-to-refresh is off here, so new pages arrive only through load-more once a full page
		// has come back.
		listViewID.setPullRefreshEnable(false);
		listViewID.setPullLoadEnable(false);
		adapter = new SettleMentListViewAdapter(getActivity());
		listViewID.setAdapter(adapter);
		listViewID.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SettlementOrderList bean=(SettlementOrderList)listViewID.getItemAtPosition(position);
				// Positions that carry no bean, such as the header row, give null and are ignored.
				if (bean!=null) {
					Intent intent=new Intent(getActivity(), GrabOrderDetailsActivity.class);
					intent.putExtra("id", bean.id);
					intent.putExtra("pay", bean.totalAmount);
					startActivity(intent);
				}
			}
		});
		getDataList();
	}

	@Override
	public void onRefresh() {
		pageno = 1;
		getDataList();
	}

	@Override
	public void onLoadMore() {
		pageno++;
		getDataList();
	}

	public void getDataList() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("employeeId", baseApplication.getMemberId());
		// false selects this list; YesSettlementFragment queries the same endpoint with true.
		params.put("state",false);
		params.put("pageNum", ""+pageno);
		params.put("pageSize", ""+Constants.PAGESIZE);
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String updateTime = sdf
				.format(new Date(System.currentTimeMillis()));
		listViewID.setRefreshTime(updateTime);
		RemoteDataHandler
		.asyncPostDataString(
				Constants.URL_USER_GET_PAYMENT_EMPLOYEE_ORDER,
				params, new RemoteDataHandler.Callback() {
					@Override
					public void dataLoaded(ResponseData response) {
						// Ends any pull gesture whether the request succeeded or not.
						listViewID.stopRefresh();
						listViewID.stopLoadMore();
						if (response.getCode() == 200) {
							String json = response.getJson();
							ArrayList<SettlementOrderList> lists=getJsonArr(json);
							// With a page size of 10, a response of exactly 10 enables load-more;
							// a shorter response, including an empty one, turns it off.
							if (lists.size() > 0&&lists.size()>=Constants.PAGESIZE) {
								listViewID.setPullLoadEnable(true);
							} else {
								listViewID.setPullLoadEnable(false);
							}
							if (pageno==1) {
								orderLists.clear();
							}
							orderLists.addAll(lists);
							// When the accumulated list is empty, neither the adapter nor the
							// header is touched.
							if (orderLists.size()!=0) {
								adapter.setOrderLists(orderLists);
								adapter.notifyDataSetChanged();
								// The header amount is read from the first accumulated order, not
								// computed from the rows.
								unliquidatedPaymentID.setText(""+orderLists.get(0).unliquidatedPayment);
							}
						} else {
							// On any code other than 200, the server's message is shown, or a
							// fixed fallback text when that message is empty.
							Toast.makeText(
									baseApplication,
									TextUtils
											.isEmpty(response.getErrorMsg()) ? "服务器有问题，请稍后再试"
											: response.getErrorMsg(),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Returns an empty list for a body that is empty or the text null; otherwise it parses the
	 * body as a JSON array and maps each element with Gson.
	 */
	public ArrayList<SettlementOrderList> getJsonArr(String json) {
		ArrayList<SettlementOrderList> lists = new ArrayList<SettlementOrderList>();
		if (!json.equals("null") && !TextUtils.isEmpty(json)) {
			JsonParser parser = new JsonParser();
			JsonArray array = parser.parse(json).getAsJsonArray();
			for (JsonElement elem : array) {
				lists.add(new Gson().fromJson(elem, SettlementOrderList.class));
			}
			return lists;
		} else {
			return lists;
		}
	}
}
