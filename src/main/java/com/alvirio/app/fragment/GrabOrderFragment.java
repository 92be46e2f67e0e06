/*
 * Shows the logged-in employee's orders as a paged list and lets the employee switch order taking
 * on or off. Every reload path sets pageno and calls getData, which posts the page request and, in
 * its callback, merges the rows into orderLists and shows exactly one of three views: the list,
 * the empty layout or the error layout. The switch and getEmployeeState keep two background
 * services and the push SDK in step with the accepting state, and the switch reports that state to
 * the server. initViewID must run after inflation because it wires every view before firing the
 * first requests.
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
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.igexin.sdk.PushManager;
import com.alvirio.app.R;
import com.alvirio.app.activity.GrabOrderDetailsActivity;
import com.alvirio.app.adapter.GrabOrderListViewAdapter;
import com.alvirio.app.bean.EmployeeState;
import com.alvirio.app.bean.PersonalOrderList;
import com.alvirio.app.common.BaseApplication;
import com.alvirio.app.common.Constants;
import com.alvirio.app.common.BaseFragment;
import com.alvirio.app.custom.DialogLoadingView;
import com.alvirio.app.custom.SwitchButton;
import com.alvirio.app.custom.XListView;
import com.alvirio.app.service.KDaemonService1;
import com.alvirio.app.service.KDaemonService2;
import com.king.httpclient.RemoteDataHandler;
import com.king.httpclient.ResponseData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class GrabOrderFragment extends BaseFragment implements XListView.IXListViewListener{
	private XListView listViewID;
	private GrabOrderListViewAdapter adapter;
	private LinearLayout noWifiLayoutID;
	private SwipeRefreshLayout noDataLayoutID;
	private BaseApplication baseApplication;
	/**
	 * 1-based page number sent as pageNum; every refresh path resets it to 1 and load more
	 * increments it, and a page 1 response replaces orderLists while later pages append.
	 */
	private int pageno = 1;
	private DialogLoadingView loadingView;
	private SwitchButton isCheckID;
	/**
	 * Rows gathered across all loaded pages; the adapter is given this same list after each
	 * successful load.
	 */
	private ArrayList<PersonalOrderList> orderLists;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View viewLayout = inflater.inflate(R.layout.fragment_graborder_view,
				container, false);
		loadingView = new DialogLoadingView(getActivity(), null);
		initViewID(viewLayout);
		return viewLayout;
	}

	/**
	 * Binds the views, starts the services and push, then requests the first page and the stored
	 * accepting state, so each field it sets must be assigned before those requests return.
	 */
	public void initViewID(View view) {
		baseApplication = (BaseApplication) getActivity().getApplicationContext();
		listViewID = (XListView) view.findViewById(R.id.listViewID);
		noWifiLayoutID = (LinearLayout) view.findViewById(R.id.noWifiLayoutID);
		noDataLayoutID = (SwipeRefreshLayout) view
				.findViewById(R.id.noDataLayoutID);
		isCheckID=(SwitchButton)view.findViewById(R.id.isCheckID);
		orderLists=new ArrayList<PersonalOrderList>();
		adapter = new GrabOrderListViewAdapter(getActivity());
		listViewID.setAdapter(adapter);
		listViewID.setXListViewListener(this);
		listViewID.setPullRefreshEnable(true);
		// Load more stays off until a response returns a full page.
		listViewID.setPullLoadEnable(false);
		noDataLayoutID.setColorScheme(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
		//点击刷新
		noWifiLayoutID.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pageno = 1;
				getData();
			}
		});
		//下拉刷新
		noDataLayoutID.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            	pageno = 1;
				getData();
            }
        });
		//开启3个推推送服务
		getActivity().startService(new Intent(getActivity(), KDaemonService1.class));
		getActivity().startService(new Intent(getActivity(), KDaemonService2.class));
			// The push SDK is initialized only while push is off, then turned on in either case.
			if (!PushManager.getInstance().isPushTurnedOn(getActivity())) {
			PushManager.getInstance().initialize(getActivity());
			}
			PushManager.getInstance().turnOnPush(getActivity());
		getData();
		getEmployeeState();
		listViewID.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item is read through the list view, so a position whose item is null opens
				// nothing.
				PersonalOrderList bean=(PersonalOrderList)listViewID.getItemAtPosition(position);
				if(bean!=null){
					Intent intent=new Intent(getActivity(),GrabOrderDetailsActivity.class);
					intent.putExtra("id", bean.id);
					intent.putExtra("isFag", true);
					// Request code 1; onActivityResult reloads page 1 whatever result comes back.
					startActivityForResult(intent, 1);
				}
			}
		});
		
		// Checked starts both services and push and reports "1"; unchecked stops them, turns push
		// off and reports "0".
		isCheckID.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					//开启3个推推送服务
					getActivity().startService(new Intent(getActivity(), KDaemonService1.class));
					getActivity().startService(new Intent(getActivity(), KDaemonService2.class));
						if (!PushManager.getInstance().isPushTurnedOn(getActivity())) {
						PushManager.getInstance().initialize(getActivity());
						}
						PushManager.getInstance().turnOnPush(getActivity());
					SendEmployeeState("1");
				}else{
					getActivity().stopService(new Intent(getActivity(), KDaemonService1.class));
					getActivity().stopService(new Intent(getActivity(), KDaemonService2.class));
					if (PushManager.getInstance().isPushTurnedOn(getActivity())) {
						PushManager.getInstance().turnOffPush(getActivity());
						}
					SendEmployeeState("0");
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		pageno = 1;
		getData();
	}
	@Override
	public void onLoadMore() {
		pageno++;
		getData();
	}
	/*
	 * 获取接单状态
	 */
	public void getEmployeeState() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", baseApplication.getMemberId());
		RemoteDataHandler.asyncPostDataString(
				Constants.URL_USER_EMPLOYEESTATEBYID, params,
				new RemoteDataHandler.Callback() {
					@Override
					public void dataLoaded(ResponseData response) {
						// The fragment may be detached before the reply arrives, and then no view
						// or service is touched.
						if (getActivity() == null) return;
						switch (response.getCode()) {
						case 200: {
							String json = response.getJson();
							EmployeeState bean = new Gson().fromJson(json,
									EmployeeState.class);
							// Only isaccept equal to 1 turns the switch on; a null bean or any
							// other value stops the services and turns push off.
							if (bean != null && bean.isaccept == 1) {
								isCheckID.setChecked(true);
								//开启3个推推送服务
								getActivity().startService(new Intent(getActivity(), KDaemonService1.class));
								getActivity().startService(new Intent(getActivity(), KDaemonService2.class));
									if (!PushManager.getInstance().isPushTurnedOn(getActivity())) {
									PushManager.getInstance().initialize(getActivity());
									}
									PushManager.getInstance().turnOnPush(getActivity());
							} else {
								getActivity().stopService(new Intent(getActivity(), KDaemonService1.class));
								getActivity().stopService(new Intent(getActivity(), KDaemonService2.class));
								if (PushManager.getInstance().isPushTurnedOn(getActivity())) {
									PushManager.getInstance().turnOffPush(getActivity());
									}
								isCheckID.setChecked(false);
							}
						}
							break;
						default:
							// A failed request only unchecks the switch and leaves the services as
							// they are.
							isCheckID.setChecked(false);
							break;
						}
					}
				});
	}

	/*
	 * 提交接单状态
	 */
	public void SendEmployeeState(String isOpen) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("employeeId", baseApplication.getMemberId());
		params.put("isOpen", isOpen);
		RemoteDataHandler.asyncPostDataString(Constants.URL_USER_EMPLOYEE_ISACCEPTEDORDER,
				params, new RemoteDataHandler.Callback() {
					@Override
					public void dataLoaded(ResponseData response) {
						// The reply is not used, so the switch stays as the user set it even when
						// the server rejects the change.
						switch (response.getCode()) {
						case 200: {
							@SuppressWarnings("unused")
							String json = response.getJson();
						}
							break;
						default:
							break;
						}
					}
				});
	}

	/*
	 * 获取订单数据
	 */
	public void getData() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("employeeId", baseApplication.getMemberId());
		params.put("pageNum", pageno + "");
		params.put("pageSize", ""+Constants.PAGESIZE);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String updateTime = sdf.format(new Date(System.currentTimeMillis()));
		// The label records when the request was sent, not when the data arrived.
		listViewID.setRefreshTime(updateTime);
		// The loading dialog shows for every fetch, pull refresh included, and the callback
		// dismisses it first.
		loadingView.show();
		RemoteDataHandler.asyncPostDataString(Constants.URL_USER_EMPLOYEEORDER,
				params, new RemoteDataHandler.Callback() {
					@Override
					public void dataLoaded(ResponseData response) {
						loadingView.dismiss();
						// Both list animations and the swipe spinner are stopped whatever the
						// outcome.
						listViewID.stopRefresh();
						listViewID.stopLoadMore();
						noDataLayoutID.setRefreshing(false);
						switch (response.getCode()) {
						case 200: {
							String json = response.getJson();
							if (getJsonArr(json).size() > 0) {
								// With a page size of 10, a page of 10 rows enables load more,
								// while 7 rows or none disables it.
								if (getJsonArr(json).size() >= Constants.PAGESIZE) {
									listViewID.setPullLoadEnable(true);
								} else {
									listViewID.setPullLoadEnable(false);
								}
							} else {
								listViewID.setPullLoadEnable(false);
							}
							// Clearing on page 1 keeps a refresh from duplicating rows already
							// shown.
							if (pageno == 1)
								orderLists.clear();
							orderLists.addAll(getJsonArr(json));
							// The list shows if any rows have gathered; otherwise the empty
							// layout, a SwipeRefreshLayout, shows so the user can pull to retry.
							if (orderLists.size() != 0) {
								noWifiLayoutID.setVisibility(View.GONE);
								noDataLayoutID.setVisibility(View.GONE);
								listViewID.setVisibility(View.VISIBLE);
								adapter.setLists(orderLists);
								adapter.notifyDataSetChanged();
							} else {
								noWifiLayoutID.setVisibility(View.GONE);
								noDataLayoutID.setVisibility(View.VISIBLE);
								listViewID.setVisibility(View.GONE);
							}
						}
							break;
						default:
							// Any non-200 code hides the list even when earlier pages loaded, and
							// the toast shows the server's message or a fixed fallback text.
							noWifiLayoutID.setVisibility(View.VISIBLE);
							noDataLayoutID.setVisibility(View.GONE);
							listViewID.setVisibility(View.GONE);
							Toast.makeText(
									baseApplication,
									TextUtils.isEmpty(response.getErrorMsg()) ? "服务器有问题，请稍后再试"
											: response.getErrorMsg(),
									Toast.LENGTH_SHORT).show();
							break;
						}
					}
				});
	}

	/*
	 * 解析返回数据
	 */
	public ArrayList<PersonalOrderList> getJsonArr(String json) {
		ArrayList<PersonalOrderList> lists = new ArrayList<PersonalOrderList>();
		// A body of the literal text null or an empty body gives an empty list.
		if (json.equals("null") || TextUtils.isEmpty(json)) {
			return lists;
		}
		JsonParser parser = new JsonParser();
		// The body must be a top-level JSON array; Gson maps each element to one
		// PersonalOrderList.
		JsonArray array = parser.parse(json).getAsJsonArray();
		for (JsonElement elem : array) {
			lists.add(new Gson().fromJson(elem, PersonalOrderList.class));
		}
		return lists;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from the details screen always reloads from page 1.
		pageno=1;
		getData();
	}
}
