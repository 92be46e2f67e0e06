/*
 * Shows the logged-in employee's profile and offers income details, settings and logout. getData
 * runs once from initViewID and fills the text views and avatar from the profile reply. Logout
 * posts the member id, phone and push client id, then at once opens the login screen, clears the
 * member id, finishes the activity and stops both services and the push service, without waiting
 * for the reply.
 */
package com.alvirio.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.alvirio.app.R;
import com.alvirio.app.activity.InComeDetailsActivity;
import com.alvirio.app.activity.LoginActivity;
import com.alvirio.app.activity.MoreActivity;
import com.alvirio.app.bean.PersonalCenter;
import com.alvirio.app.common.AnimateFirstDisplayListener;
import com.alvirio.app.common.BaseApplication;
import com.alvirio.app.common.Constants;
import com.alvirio.app.common.BaseFragment;
import com.alvirio.app.common.SystemUtils;
import com.alvirio.app.custom.CircleImageView;
import com.alvirio.app.custom.DialogLoadingView;
import com.alvirio.app.service.KDaemonService1;
import com.alvirio.app.service.KDaemonService2;
import com.king.httpclient.RemoteDataHandler;
import com.king.httpclient.ResponseData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;

public class MineFragment extends BaseFragment {
	private BaseApplication baseApplication;
	private CircleImageView userImageID;
	private TextView telID,userNameID,companyID,skillTypeID,textStarID,unliquidatedPaymentID;
	private Button btuOutID;
	private DialogLoadingView loadingView;
	private ImageView mineUserbgID;
	/**
	 * One loader instance is shared; the options pass the default round head drawable for both of
	 * their image arguments.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = SystemUtils.getDisplayImageOptions(R.drawable.default_round_head, R.drawable.default_round_head);
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View viewLayout = inflater.inflate(R.layout.fragment_mine_view,
				container, false);
		baseApplication=(BaseApplication)getActivity().getApplication();
		loadingView = new DialogLoadingView(getActivity(), null);
		initViewID(viewLayout);
		return viewLayout;
	}

	public void initViewID(View view) {
		userNameID=(TextView)view.findViewById(R.id.userNameID);
		telID=(TextView)view.findViewById(R.id.telID);
		companyID=(TextView)view.findViewById(R.id.companyID);
		skillTypeID=(TextView)view.findViewById(R.id.skillTypeID);
		unliquidatedPaymentID=(TextView)view.findViewById(R.id.unliquidatedPaymentID);
		textStarID=(TextView)view.findViewById(R.id.textStarID);
		btuOutID=(Button)view.findViewById(R.id.btuOutID);
		TextView rightID=(TextView)view.findViewById(R.id.rightID);
		userImageID=(CircleImageView)view.findViewById(R.id.userImageID);
		mineUserbgID=(ImageView)view.findViewById(R.id.mineUserbgID);
		imageLoader.displayImage("drawable://"+R.drawable.icon_mine_userbg, mineUserbgID,options ,animateFirstListener);
		//收入明细
		view.findViewById(R.id.incomeLayoutID).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),InComeDetailsActivity.class));
			}
		});
		//设置
		rightID.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),MoreActivity.class));
			}
		});
		//退出
		btuOutID.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button is disabled so repeated taps do not send several logouts; the
				// callback enables it again.
				btuOutID.setClickable(false);
				sendOutData();
			}
		});
		getData();
	}

	/*
	 * 退出提交
	 */
	public void sendOutData(){
		// The push SDK's client id is sent under the key cliendId as written.
		String cID=PushManager.getInstance().getClientid(getActivity());
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", baseApplication.getMemberId());
		params.put("phoneNo", baseApplication.getMemberPhone());
		params.put("cliendId", cID);
		loadingView.show();
		RemoteDataHandler.asyncPostDataString(Constants.URL_USER_LOGINOUT,
				params, new RemoteDataHandler.Callback() {
					@Override
					public void dataLoaded(ResponseData response) {
						loadingView.dismiss();
						btuOutID.setClickable(true);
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
		//退出跳转
		startActivity(new Intent(getActivity(),LoginActivity.class));
		// After this, getMemberId on the application returns null for any later request.
		baseApplication.setMemberId(null);
		// The dialog shown above is dismissed here at once, since the screen is closing.
		loadingView.dismiss();
		getActivity().finish();
		//关闭3个推推送服务
		getActivity().stopService(new Intent(getActivity(), KDaemonService1.class));
		getActivity().stopService(new Intent(getActivity(), KDaemonService2.class));
		// This stops the push SDK's service, while the switch in GrabOrderFragment only turns push
		// off.
		PushManager.getInstance().stopService(getActivity());
	}
	/*
	 * 获取数据
	 */
	public void getData() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", baseApplication.getMemberId());
		RemoteDataHandler.asyncPostDataString(
				Constants.URL_USER_PERSONALCENTER, params,
				new RemoteDataHandler.Callback() {
					@Override
					public void dataLoaded(ResponseData response) {
						switch (response.getCode()) {
						case 200: {
							String json = response.getJson();
							PersonalCenter bean = new Gson().fromJson(json,
									PersonalCenter.class);
							if (bean != null) {
								// The avatar is loaded only when imgsrc is non-empty; otherwise
								// the view keeps its default image.
								if(!TextUtils.isEmpty(bean.imgsrc)&&!bean.imgsrc.equals("")){
									imageLoader.displayImage(bean.imgsrc, userImageID, options, animateFirstListener);
								}
								userNameID.setText(TextUtils.isEmpty(bean.name)?"":bean.name);
								// Missing text fields show a placeholder, and the phone gets a
								// fixed prefix.
								telID.setText(TextUtils.isEmpty(bean.phoneNo)?"电话：暂无":"电话："+bean.phoneNo);
								companyID.setText(TextUtils.isEmpty(bean.company)?"暂无":bean.company);
								skillTypeID.setText(TextUtils.isEmpty(bean.skillType)?"暂无":bean.skillType);
								// The amount is shown as the plain number, and the star value with
								// a points suffix.
								unliquidatedPaymentID.setText(bean.unliquidatedPayment+"");
								textStarID.setText(bean.star+"分");
							}
						}
							break;
						default:
							// A failed request leaves the fields as they were and toasts the
							// server's message or a fixed fallback.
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
}
