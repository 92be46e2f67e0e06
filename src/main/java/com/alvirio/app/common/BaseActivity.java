/*
 * Base screen for the app's activities. onCreate registers each instance with
 * ScreenActivityManager, and onDestroy removes it. onResume and onPause report page start and end
 * to MobclickAgent. The class also holds shared screen metrics, a loading dialog and the input
 * method service, and offers helpers that check network, location providers and external storage;
 * several of these open an AlertDialog that can send the user to system settings.
 * setOnViewClickListener wraps a view's clicks with a time check, so the supplied listener learns
 * whether each click came too soon after the previous one.
 */
package com.alvirio.app.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.alvirio.app.custom.DialogLoadingView;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends FragmentActivity implements
		BaseActivityInterface {
	private BaseApplication baseApplication;
	/**
	 * Filled once by the first activity to run onCreate and then shared by all subclasses. Later
	 * creations do not refresh it, so it keeps the metrics from that first measurement.
	 */
	public static DisplayMetrics outMetrics;
	private Context context;
	private InputMethodManager immInputMethodManager;
	private DialogLoadingView loadingView;
	/**
	 * Static two-slot history of click times taken from SystemClock.uptimeMillis: slot 0 holds the
	 * previous click and slot 1 the latest. Because it is static, every view wired through
	 * setOnViewClickListener in any activity shares this one history.
	 */
	public static long[] mHits = new long[2];
	private OnViewOnClickListener onViewClickListener;
	/**
	 * Minimum gap in milliseconds between two clicks for the second one to count as valid.
	 */
	private long interval = 500;

	public interface OnViewOnClickListener {
		public void click(boolean isvalid);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (outMetrics == null) {
			Display defaultDisplay = getWindowManager().getDefaultDisplay();
			outMetrics = new DisplayMetrics();
			defaultDisplay.getMetrics(outMetrics);
		}
		// Pairs with popActivity in onDestroy, so the manager holds each instance only while it is
		// alive.
		ScreenActivityManager.getScreenActivityManager().pushActivity(this);
		baseApplication = (BaseApplication) getApplicationContext();
		context = this;
		// Created once per activity and exposed through getLoadingView; nothing in this class
		// shows it.
		loadingView = new DialogLoadingView(this, null);
		immInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public InputMethodManager getImmInputMethodManager() {
		return immInputMethodManager;
	}

	public DialogLoadingView getLoadingView() {
		return loadingView;
	}

	@Override
	public void isEixt() {
		// Asks for confirmation; the positive button finishes only this activity, and the negative
		// one just closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("系统提示：");
		builder.setMessage("确定退出软件吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	public boolean hasInternetConnected() {
		// Looks only at the active network and also accepts a connection that is still being set
		// up; it returns false without showing any dialog.
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conn != null) {
			NetworkInfo info = conn.getActiveNetworkInfo();
			if (info != null && info.isConnectedOrConnecting()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean validateInternet() {
		// Unlike hasInternetConnected, this scans every network and needs one that is fully
		// CONNECTED; when none is, it shows the openNetwork dialog before returning false.
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo ni[] = cm.getAllNetworkInfo();
			if (ni != null) {
				for (int i = 0; i < ni.length; i++) {
					if (ni[i].getState() == NetworkInfo.State.CONNECTED)
						return true;
				}
			}
		}
		openNetwork();
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ScreenActivityManager.getScreenActivityManager().popActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("getContext().toString()->"
				+ getContext().toString());
		// The page name is the activity's toString and must match the name passed to onPageEnd in
		// onPause. BaseApplication turns off automatic activity duration tracking, so these calls
		// are what record each page.
		MobclickAgent.onPageStart(getContext().toString());
		MobclickAgent.onResume(getContext());
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getContext().toString());
		MobclickAgent.onPause(getContext());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean hasLocationGPS() {
		/**
		 * 判断是否有GPS功
		 */
		LocationManager lm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			return true;
		}
		return false;
	}

	@Override
	public boolean hasLocationNetWork() {
		/**
		 * 判断是否有无线定位功能
		 */
		LocationManager lm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			return true;
		}
		return false;
	}

	@Override
	public void checkMemoryCard() {
		/**
		 * 检测内存卡读写功能
		 */
		if (!Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			// The dialog appears only when external storage is not mounted; otherwise the method
			// does nothing.
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("检测内存卡")
					.setMessage("请检查内存卡")
					.setPositiveButton("设置",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
									Intent intent = new Intent(
											Settings.ACTION_SETTINGS);
									startActivity(intent);
								}
							})
					.setNegativeButton("退出",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							}).create().show();
		}
	}

	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public BaseApplication getBaseApplicationContext() {
		return baseApplication;
	}

	public void showToast(String str) {
		Toast.makeText(getContext(), str, Toast.LENGTH_SHORT).show();
	}

	public void openNetwork() {
		// Reached from validateInternet; the positive button opens the wireless settings screen
		// and leaves this activity on the back stack.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("网络设置：");
		builder.setMessage("检查网络？");
		builder.setPositiveButton("网络设置",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(
								Settings.ACTION_WIRELESS_SETTINGS);
						startActivity(intent);
					}
				});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	public void closeInput() {
		// Hides the keyboard only when some view has focus, because its window token is needed;
		// with no focused view nothing happens.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			if (this.getCurrentFocus() != null)
				imm.hideSoftInputFromWindow(this.getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public OnViewOnClickListener getOnViewClickListener() {
		return onViewClickListener;
	}

	public void back(View v) {
		finish();
	}

	public void setOnViewClickListener(
			final OnViewOnClickListener onViewClickListener, View view) {
		this.onViewClickListener = onViewClickListener;
		// Each call installs a new click handler on the given view, and that handler calls the
		// listener passed to this call.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 两次点击间隔小于 interval 时视为无效点击
				System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
				// After the shift, slot 0 holds the previous click time and slot 1 holds this
				// click.
				mHits[mHits.length - 1] = SystemClock.uptimeMillis();
				// With interval 500: a previous click at 1000 ms and this one at 1300 gives 1000
				// >= 800, so click(false); at 1600 it gives 1000 >= 1100, which is false, so
				// click(true). An invalid click is still recorded, so rapid tapping keeps being
				// invalid. The first click compares against the initial 0.
				if (mHits[0] >= (SystemClock.uptimeMillis() - interval)) {
					onViewClickListener.click(false);
				} else {
					onViewClickListener.click(true);
				}
			}
		});
	}
}
