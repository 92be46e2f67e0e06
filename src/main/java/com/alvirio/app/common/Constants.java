/*
 * Holds the server endpoint URLs, shared settings and cache paths. Each endpoint is
 * URL_CONTEXTPATH plus a path, and URL_CONTEXTPATH is built from the protocol, host, port and
 * application prefix, so changing one of those moves every endpoint. A static block fixes the
 * cache directories once, when the class first loads.
 */
package com.alvirio.app.common;

import android.os.Environment;

public class Constants {
	public static final String PROTOCOL = "http://";
	/**
	 * Read from the alvirio.host system property when the class loads; the literal is used when
	 * the property is not set.
	 */
	public static final String HOST = System.getProperty("alvirio.host", "203.0.113.10");
	public static final String PORT = "7088";

	public static final String CITYID = "40";
	public static final String APP = "/kxeApp/mobile/";
	public static final String URL_CONTEXTPATH = Constants.PROTOCOL
			+ Constants.HOST + ":" + Constants.PORT + Constants.APP;
	/** 登陆接口 */
	public static final String URL_USER_LOGIN = Constants.URL_CONTEXTPATH
			+ "employee/employeeLogin.do";
	/** 查询支付订单列表 */
	public static final String URL_USER_GET_PAYMENT_EMPLOYEE_ORDER = Constants.URL_CONTEXTPATH
			+ "payment/getPaymentOrderListByPage.do";
	/** 查看用户状态 */
	public static final String URL_USER_EMPLOYEESTATEBYID = Constants.URL_CONTEXTPATH
			+ "employee/getEmployeeStateById.do";
	/** 退出接口 */
	public static final String URL_USER_LOGINOUT = Constants.URL_CONTEXTPATH
			+ "employee/employeeExitLogin.do";
	/** 修改密码 */
	public static final String URL_USER_RESTPASSWORD = Constants.URL_CONTEXTPATH
			+ "employee/employeeRestPassword.do";
	/** 查询个人中心 */
	public static final String URL_USER_PERSONALCENTER = Constants.URL_CONTEXTPATH
			+ "employee/personalCenter.do";
	/** 查询订单列表 */
	public static final String URL_USER_PERSONALORDERLIST = Constants.URL_CONTEXTPATH
			+ "employee/getAllOrderByPage.do";
	/** 查询订单(配送员) */
	public static final String URL_USER_EMPLOYEEORDER = Constants.URL_CONTEXTPATH
			+ "employee/getEmployeeOrder.do";
	/** 查询订单详情 */
	public static final String URL_USER_EMPLOYEEORDER_DETAILS = Constants.URL_CONTEXTPATH
			+ "employee/getOrderInfoById.do";
	/** 确认订单状态 */
	public static final String URL_USER_EMPLOYEEORDER_STATUS = Constants.URL_CONTEXTPATH
			+ "employee/changeOrderStatus.do";

	/** 修改配送员经纬度 */
	public static final String URL_USER_EMPLOYEE_LOCATION = Constants.URL_CONTEXTPATH
			+ "employee/getEmployeeLocation.do";

	/** 查看当前配送员是否有接受的订单 */
	public static final String URL_USER_EMPLOYEE_ISACCEPTEDORDER = Constants.URL_CONTEXTPATH
			+ "employee/isAcceptedOrder.do";
	/**
	 * Same value as BaseApplication.SYSTEM_INIT_FILE_NAME, which is the constant used to open the
	 * preferences.
	 */
	public static final String SYSTEM_INIT_FILE_NAME = "sysini";

	public static final int PAGESIZE = 10;
	/**
	 * SD卡项目目录
	 */
	public static String CACHE_DIR;
	/**
	 * SD卡项目图片目录
	 */
	public static final String CACHE_DIR_IMAGE;
	/**
	 * SD卡项目缓存目录
	 */
	public static final String CACHE_DIR_CACHE;
	static {
		// Decided once: if storage is not mounted when the class loads, the paths stay under the
		// system root directory even after storage is mounted.
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			CACHE_DIR = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/ALVIRIO/";
		} else {
			CACHE_DIR = Environment.getRootDirectory().getAbsolutePath()
					+ "/ALVIRIO/";
		}
		// Both depend on CACHE_DIR being set in the branch just above, so they must stay after it.
		CACHE_DIR_IMAGE = CACHE_DIR + "/pic";
		CACHE_DIR_CACHE = CACHE_DIR + "/cache";
	}

	/**
	 * Private, so the class is used only through its static members.
	 */
	private Constants() {
	}
}
