/*
 * Contract that BaseActivity implements: exit confirmation, network, location and storage checks,
 * keyboard hiding, and access to the context and BaseApplication.
 */
package com.alvirio.app.common;

import android.content.Context;

public interface BaseActivityInterface {
	/**
	 * 退出
	 */
	public void isEixt();

	/**
	 * 检测网络是否可用
	 */
	public boolean hasInternetConnected();

	public boolean validateInternet();

	public boolean hasLocationGPS();

	public boolean hasLocationNetWork();

	public void checkMemoryCard();

	public Context getContext();

	public BaseApplication getBaseApplicationContext();

	public void closeInput();
}
