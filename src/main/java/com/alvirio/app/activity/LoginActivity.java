/*
 * Skips straight to MainActivity when the application already holds a member id; otherwise it
 * posts the trimmed phone number, the password and the push client id to the login endpoint. On
 * code 200 the JSON is parsed into Login, its id and phoneNo are stored on the application, and
 * MainActivity replaces this screen. Any other code shows the server's error text, or a fixed
 * fallback toast when that text is empty.
 */
package com.alvirio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.alvirio.app.MainActivity;
import com.alvirio.app.R;
import com.alvirio.app.bean.Login;
import com.alvirio.app.common.BaseActivity;
import com.alvirio.app.common.BaseApplication;
import com.alvirio.app.common.Constants;
import com.king.httpclient.RemoteDataHandler;
import com.king.httpclient.ResponseData;

import java.util.HashMap;

public class LoginActivity extends BaseActivity {

	private EditText editUserNameID, editPasswordID;
	private BaseApplication baseApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseApplication = getBaseApplicationContext();
		// 已登录直接进入主页
		if (!TextUtils.isEmpty(baseApplication.getMemberId())) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
			// Returning here skips setContentView and the view lookups, since the activity is
			// already finishing.
			return;
		}
		setContentView(R.layout.activity_login_view);
		editUserNameID = (EditText) findViewById(R.id.editUserNameID);
		editPasswordID = (EditText) findViewById(R.id.editPasswordID);
		Button btuLoginID = (Button) findViewById(R.id.btuLoginID);
		btuLoginID.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeInput();
				login();
			}
		});
	}

	/*
	 * 登录提交
	 */
	public void login() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("phoneNo", editUserNameID.getText().toString().trim());
		// Only the phone number is trimmed; the password is sent exactly as typed.
		params.put("password", editPasswordID.getText().toString());
		params.put("cliendId", PushManager.getInstance().getClientid(this));
		getLoadingView().show();
		RemoteDataHandler.asyncPostDataString(Constants.URL_USER_LOGIN, params,
				new RemoteDataHandler.Callback() {
					@Override
					public void dataLoaded(ResponseData data) {
						// Dismissed before branching, so the loading dialog closes on both success
						// and error.
						getLoadingView().dismiss();
						if (data.getCode() == 200) {
							Login bean = new Gson().fromJson(data.getJson(), Login.class);
							// Storing the id is what makes the check in onCreate skip this screen
							// on the next launch.
							baseApplication.setMemberId(bean.id);
							baseApplication.setMemberPhone(bean.phoneNo);
							startActivity(new Intent(LoginActivity.this, MainActivity.class));
							finish();
						} else {
							showToast(TextUtils.isEmpty(data.getErrorMsg()) ? "服务器有问题，请稍后再试" : data.getErrorMsg());
						}
					}
				});
	}
}
