/*
 * Shows one order's customer details and up to four photos, loaded from the server using the order
 * id from the launching intent, and can let the employee grab the order. The isFag extra picks the
 * mode: true shows the grab button and masks the phone number, while false hides the button and
 * makes the number dial when tapped. onCreate wires the views and then calls getData, whose
 * callback fills the views, keeps the raw phone number in phoneNum and rebuilds imagePicURl for
 * the image pager. Clicking the grab button calls sendData, which on success sets result 100 and
 * finishes.
 */
package com.alvirio.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alvirio.app.R;
import com.alvirio.app.bean.DetailsImage;
import com.alvirio.app.bean.PersonalOrderList;
import com.alvirio.app.common.AnimateFirstDisplayListener;
import com.alvirio.app.common.BaseActivity;
import com.alvirio.app.common.BaseApplication;
import com.alvirio.app.common.Constants;
import com.alvirio.app.common.SystemUtils;
import com.king.httpclient.RemoteDataHandler;
import com.king.httpclient.ResponseData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

public class GrabOrderDetailsActivity extends BaseActivity{
	
	private TextView eComment,customerNameID,customerPhoneID,customerAddressID,appointmentTimeID,payID;
	private ImageView image01ID,image02ID,image03ID,image04ID;
	private BaseApplication baseApplication;
	private String id;
	/**
	 * True when the screen is opened to grab an order, as the push dialog in MainActivity does; it
	 * controls button visibility and phone masking.
	 */
	private boolean isFag;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = SystemUtils.getDisplayImageOptions();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Rebuilt on each successful load, with one entry per non-empty image URL in slot order 1 to
	 * 4, and passed whole to ImagePagerActivity.
	 */
	private ArrayList<DetailsImage> imagePicURl=new ArrayList<DetailsImage>();
	private LinearLayout payLayoutID;
	/**
	 * Taken from the "pay" extra and 0.0 when that extra is absent.
	 */
	private double pay;
	/**
	 * Unmasked number from the last successful load; it stays null until then, so a tap on the
	 * phone field before loading does nothing.
	 */
	private String phoneNum = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_graborder_details_view);
		baseApplication=getBaseApplicationContext();
		id=getIntent().getStringExtra("id");
		isFag=getIntent().getBooleanExtra("isFag", false);
		pay=getIntent().getDoubleExtra("pay", 0.0);
		eComment=(TextView) findViewById(R.id.eComment);
		image01ID=(ImageView) findViewById(R.id.image01ID);
		image02ID=(ImageView) findViewById(R.id.image02ID);
		image03ID=(ImageView) findViewById(R.id.image03ID);
		image04ID=(ImageView) findViewById(R.id.image04ID);
		customerNameID=(TextView) findViewById(R.id.customerNameID);
		customerPhoneID=(TextView) findViewById(R.id.customerPhoneID);
		customerAddressID=(TextView) findViewById(R.id.customerAddressID);
		appointmentTimeID=(TextView) findViewById(R.id.appointmentTimeID);
		payID=(TextView) findViewById(R.id.payID);
		payLayoutID=(LinearLayout) findViewById(R.id.payLayoutID);
		Button buttonID=(Button) findViewById(R.id.buttonID);
		ImageView imageBack = (ImageView) findViewById(R.id.imageBack);
		// A zero amount hides the pay row, but payID is still filled; for example, pay 50.0
		// displays "50.0元".
		if(pay!=0){
			payLayoutID.setVisibility(View.VISIBLE);
		}else{
			payLayoutID.setVisibility(View.GONE);
		}
		payID.setText(pay+"元");
		if(isFag){
			buttonID.setVisibility(View.VISIBLE);
		}else{
			buttonID.setVisibility(View.GONE);
			// The dial listener is attached only outside grab mode, and ACTION_DIAL opens the
			// dialer with the number filled in rather than placing the call.
			customerPhoneID.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!TextUtils.isEmpty(phoneNum)){
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    	startActivity(intent);
					}
				}
			});
		}
		imageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GrabOrderDetailsActivity.this.finish();
			}
		});
		// The base class's click hook runs sendData when buttonID is clicked, whatever isSuccess
		// holds.
		setOnViewClickListener(new OnViewOnClickListener() {
			@Override
			public void click(boolean isSuccess) {
				sendData();
			}
		}, buttonID);
		getData();
	}
	
	/**
	 * Posts orderId and the member id as employeeId. The loading view is dismissed before the code
	 * check, so it closes on both outcomes. On code 200 it passes true to setUpMyOrderData, shows
	 * a success toast, sets result code 100 for the caller and finishes. Otherwise it shows the
	 * server's error message, or a generic server-problem message when that message is empty.
	 */
	public void sendData(){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("orderId",id);
		params.put("employeeId",baseApplication.getMemberId());
		getLoadingView().show();
		RemoteDataHandler.asyncPostDataString(Constants.URL_USER_EMPLOYEEORDER_STATUS,params, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				getLoadingView().dismiss();
				if(data.getCode()==200){
					data.getJson();
					baseApplication.setUpMyOrderData(true);
					showToast("抢单成功");
					setResult(100);
					finish();
				}else{
					Toast.makeText(GrabOrderDetailsActivity.this, TextUtils.isEmpty(data.getErrorMsg())?"服务器有问题，请稍后再试":data.getErrorMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * A non-200 code shows the same error toast as sendData, and a null parse result leaves every
	 * view unchanged.
	 */
	public void getData(){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id",id);
		getLoadingView().show();
		RemoteDataHandler.asyncPostDataString(Constants.URL_USER_EMPLOYEEORDER_DETAILS,params, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				getLoadingView().dismiss();
				if(data.getCode()==200){
					String json=data.getJson();
					PersonalOrderList bean=new Gson().fromJson(json, PersonalOrderList.class);
					if(bean!=null){
						customerNameID.setText(TextUtils.isEmpty(bean.customerName)?"":bean.customerName);
						customerAddressID.setText(TextUtils.isEmpty(bean.customerAddress)?"":bean.customerAddress);
						appointmentTimeID.setText(TextUtils.isEmpty(bean.repairExpectedtime)?"":bean.repairExpectedtime);
						eComment.setText(TextUtils.isEmpty(bean.memo)?"":bean.memo);
						phoneNum = bean.customerPhone;
						// Mask the middle digits while the order is still open for grabbing
						if(isFag&&!TextUtils.isEmpty(bean.customerPhone)&&bean.customerPhone.length()>=8&&bean.customerPhone.length()<=11){
							// Characters 3 to 7 become five asterisks through String.replace,
							// which swaps every occurrence of that substring. For example,
							// "13812345678" gives "138*****678", and the 8-character "12345678"
							// gives "123*****". The 8-to-11 length check keeps subSequence(3, 8)
							// within range.
							customerPhoneID.setText(TextUtils.isEmpty(bean.customerPhone)?"":bean.customerPhone.replace(bean.customerPhone.subSequence(3, 8),"*****"));
						}else{
							customerPhoneID.setText(TextUtils.isEmpty(bean.customerPhone)?"":bean.customerPhone);
						}
						// Cleared so the list holds only this response's images.
						imagePicURl.clear();
						// Each non-empty slot adds its URL, loads it into its own ImageView and
						// opens the pager with the whole list at a fixed start position from 0 to
						// 3; an empty slot leaves its view without an image or a click listener.
						if(!TextUtils.isEmpty(bean.imgSrc1)){
							imagePicURl.add(new DetailsImage(1, bean.imgSrc1));
							imageLoader.displayImage(bean.imgSrc1, image01ID, options, animateFirstListener);
							image01ID.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent=new Intent(GrabOrderDetailsActivity.this, ImagePagerActivity.class);
									Bundle mBundle=new Bundle();
									// The listener reads imagePicURl when clicked, so it passes
									// the list as filled by all four slot checks.
									mBundle.putSerializable("imageLists",imagePicURl);
									intent.putExtras(mBundle);
									intent.putExtra("selectID", 0);
									startActivity(intent);
								}
							});
						}
						if(!TextUtils.isEmpty(bean.imgSrc2)){
							imagePicURl.add(new DetailsImage(2, bean.imgSrc2));
							imageLoader.displayImage(bean.imgSrc2, image02ID, options, animateFirstListener);
							image02ID.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent=new Intent(GrabOrderDetailsActivity.this, ImagePagerActivity.class);
									Bundle mBundle=new Bundle();
									mBundle.putSerializable("imageLists",imagePicURl);
									intent.putExtras(mBundle);
									intent.putExtra("selectID", 1);
									startActivity(intent);
								}
							});
						}
						if(!TextUtils.isEmpty(bean.imgSrc3)){
							imagePicURl.add(new DetailsImage(3, bean.imgSrc3));
							imageLoader.displayImage(bean.imgSrc3, image03ID, options, animateFirstListener);
							image03ID.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent=new Intent(GrabOrderDetailsActivity.this, ImagePagerActivity.class);
									Bundle mBundle=new Bundle();
									mBundle.putSerializable("imageLists",imagePicURl);
									intent.putExtras(mBundle);
									intent.putExtra("selectID", 2);
									startActivity(intent);
								}
							});
						}
						if(!TextUtils.isEmpty(bean.imgSrc4)){
							imagePicURl.add(new DetailsImage(4, bean.imgSrc4));
							imageLoader.displayImage(bean.imgSrc4, image04ID, options, animateFirstListener);
							image04ID.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent=new Intent(GrabOrderDetailsActivity.this, ImagePagerActivity.class);
									Bundle mBundle=new Bundle();
									mBundle.putSerializable("imageLists",imagePicURl);
									intent.putExtras(mBundle);
									intent.putExtra("selectID", 3);
									startActivity(intent);
								}
							});
						}
					}
				}else{
					Toast.makeText(GrabOrderDetailsActivity.this, TextUtils.isEmpty(data.getErrorMsg())?"服务器有问题，请稍后再试":data.getErrorMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

}
