/*
 * Shows the signed-in employee's orders as a paged list fetched from the personal order list
 * endpoint, and switches between the list, an empty-state view and an error view. The lifecycle,
 * the XListView pull callbacks and the retry taps all set pageno and then call getData. Its async
 * callback either replaces the accumulated orderLists (page 1) or appends to it, then hands the
 * whole list to the adapter. Tapping a row opens the order details screen, and onResume reloads
 * page 1 only while the application-wide update flag is set.
 */
package com.alvirio.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.alvirio.app.R;
import com.alvirio.app.activity.GrabOrderDetailsActivity;
import com.alvirio.app.adapter.MyOrderListViewAdapter;
import com.alvirio.app.bean.PersonalOrderList;
import com.alvirio.app.common.BaseApplication;
import com.alvirio.app.common.Constants;
import com.alvirio.app.common.BaseFragment;
import com.alvirio.app.custom.DialogLoadingView;
import com.alvirio.app.custom.XListView;
import com.king.httpclient.RemoteDataHandler;
import com.king.httpclient.ResponseData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class MyOrderFragment extends BaseFragment implements XListView.IXListViewListener {
	private XListView listViewID;
	private MyOrderListViewAdapter adapter;
	/**
	 * Next page to request, counting from 1; page 1 also tells the callback to clear the
	 * accumulated list before adding results.
	 */
	private int pageno = 1;
	private LinearLayout noWifiLayoutID;
	private SwipeRefreshLayout noDataLayoutID;
	/**
	 * Orders accumulated across every loaded page; passed whole to the adapter after each
	 * successful load.
	 */
	private ArrayList<PersonalOrderList> orderLists;
	private DialogLoadingView loadingView;
	private BaseApplication baseApplication;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View viewLayout = inflater.inflate(R.layout.fragment_myorder_view,
				container, false);
		// Supplies the member id sent with each request and the reload flag checked in onResume.
		baseApplication=(BaseApplication) getActivity().getApplicationContext();
		loadingView = new DialogLoadingView(getActivity(), null);
		initViewID(viewLayout);
		return viewLayout;
	}

	public void initViewID(View view) {
		listViewID = (XListView) view.findViewById(R.id.listViewID);
		noWifiLayoutID = (LinearLayout) view
				.findViewById(R.id.noWifiLayoutID);
		noDataLayoutID = (SwipeRefreshLayout) view
				.findViewById(R.id.noDataLayoutID);
		
		adapter = new MyOrderListViewAdapter(getActivity());
		orderLists = new ArrayList<PersonalOrderList>();
		listViewID.setAdapter(adapter);
		listViewID.setXListViewListener(this);
		// Pull-to-refresh works from the start, but load-more stays off until a response returns a
		// full page.
		listViewID.setPullRefreshEnable(true);
		listViewID.setPullLoadEnable(false);
		listViewID.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				startActivity(new Intent(getActivity(), GrabOrderDetailsActivity.class));
			}
		});
		// Both fallback views act as retry buttons: tapping either restarts from page 1.
		noWifiLayoutID.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pageno = 1;
				getData();
			}
		});
		noDataLayoutID.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pageno = 1;
				getData();
			}
		});
		// Fetches the first page as soon as the views and listeners are wired.
		getData();
		// Replaces the item listener set above
		listViewID.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				PersonalOrderList bean = (PersonalOrderList) listViewID
						.getItemAtPosition(position);
				if (bean != null) {
					Intent intent = new Intent(getActivity(),
							GrabOrderDetailsActivity.class);
					intent.putExtra("id", bean.id);
					// The pay amount is passed only for orders whose state string is "99"; any
					// other order opens with just its id.
					if (bean.orderState.equals("99")) {
						intent.putExtra("pay", bean.pay);
					}
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		if (baseApplication.isUpMyOrderData()) {
			pageno = 1;
			// The flag is cleared before fetching, so a later resume reloads again only if the
			// flag has been set anew.
			baseApplication.setUpMyOrderData(false);
			getData();
		}
	}

	@Override
	public void onRefresh() {
		pageno = 1;
		getData();
	}

	@Override
	public void onLoadMore() {
		// Advanced before the request because the callback reads pageno; any value above 1 makes
		// it append instead of clearing.
		pageno++;
		getData();
	}

	public void getData() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("employeeId", baseApplication.getMemberId());
		params.put("pageNum", ""+pageno);
		params.put("pageSize", ""+Constants.PAGESIZE);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String updateTime = sdf
				.format(new Date(System.currentTimeMillis()));
		listViewID.setRefreshTime(updateTime);
		// Dismissed at the very start of the callback, so it closes on both success and failure.
		loadingView.show();
		RemoteDataHandler
				.asyncPostDataString(
						Constants.URL_USER_PERSONALORDERLIST,
						params, new RemoteDataHandler.Callback() {
							@Override
							public void dataLoaded(ResponseData response) {
								// Ends whichever pull gesture started this load, whatever the
								// response code.
								listViewID.stopRefresh();
								listViewID.stopLoadMore();
								loadingView.dismiss();
								if (response.getCode() == 200) {
									String json = response.getJson();
									// A full page means more may exist: with a page size of 10, a
									// response of 10 items enables load-more, while 7 or 0 items
									// disable it.
									if (getJsonArr(json).size() > 0&&getJsonArr(json).size()>=Constants.PAGESIZE) {
										listViewID.setPullLoadEnable(true);
									} else {
										listViewID.setPullLoadEnable(false);
									}
									if (pageno==1) {
										orderLists.clear();
									}
									orderLists.addAll(getJsonArr(json));
									// An empty accumulated list, for example page 1 returning no
									// items, shows the no-data view instead of the list.
									if (orderLists.size()!=0) {
										noWifiLayoutID.setVisibility(View.GONE);
										noDataLayoutID.setVisibility(View.GONE);
										listViewID.setVisibility(View.VISIBLE);
										adapter.setListBeans(orderLists);
										adapter.notifyDataSetChanged();
									}else {
										noWifiLayoutID.setVisibility(View.GONE);
										noDataLayoutID.setVisibility(View.VISIBLE);
										listViewID.setVisibility(View.GONE);
									}
								} else {
									// Any code other than 200 shows the error view plus a toast of
									// the server's message, or a fixed fallback text when that
									// message is empty.
									noWifiLayoutID.setVisibility(View.VISIBLE);
									noDataLayoutID.setVisibility(View.GONE);
									listViewID.setVisibility(View.GONE);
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
	 * Turns a response body into beans: a body that is empty or the literal text null yields an
	 * empty list; otherwise the body is parsed as a JSON array and each element is mapped with
	 * Gson.
	 */
	public ArrayList<PersonalOrderList> getJsonArr(String json) {
		ArrayList<PersonalOrderList> lists = new ArrayList<PersonalOrderList>();
		if (!json.equals("null") && !TextUtils.isEmpty(json)) {
			JsonParser parser = new JsonParser();
			JsonArray array = parser.parse(json).getAsJsonArray();
			for (JsonElement elem : array) {
				lists.add(new Gson().fromJson(elem, PersonalOrderList.class));
			}
			return lists;
		} else {
			return lists;
		}
	}

}
