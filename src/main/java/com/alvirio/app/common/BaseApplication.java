/*
 * Application object that prepares cache directories on external storage at start-up, configures
 * the shared ImageLoader, loads login data from the sysini preferences file and starts the push
 * and analytics SDKs. The setters for member id, phone and lochlTime write through to those
 * preferences, and the getters read back from them, so values survive a restart; the matching
 * fields are only updated copies. getMemoryClass depends on the static mApplication reference, so
 * mApplication must be set before initImageLoader runs. checkVersion must be called separately to
 * ask for an update.
 */
package com.alvirio.app.common;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;

public class BaseApplication extends Application {
	/**
	 * 登录成功之后设置当前用户id
	 */
	private String memberId;
	/**
	 * 登录成功之后设置当前用户phone
	 */
	private String memberPhone;
	/**
	 * 系统文件设置名称
	 */
	public static final String SYSTEM_INIT_FILE_NAME = "sysini";
	/**
	 * 系统设置文件
	 */
	private SharedPreferences sysInitSharedPreferences;
	/**
	 * Public copy of the value stored under lochlTime; it is 0 when the key is absent.
	 */
	public long lochlTime;
	/**
	 * 是否跟新订单数据
	 */
	private boolean isUpMyOrderData = false;
	/**
	 * instance of the application
	 */
	public static BaseApplication mApplication;

	@Override
	public void onCreate() {
		super.onCreate();
		// Must come before initImageLoader, whose memory cache size calls getMemoryClass through
		// this static reference.
		mApplication = this;
		// Runs before the image loader is configured, so the disk cache directory it points at can
		// already exist.
		createCacheDir();
		initImageLoader(this);
		sysInitSharedPreferences = getSharedPreferences(
				BaseApplication.SYSTEM_INIT_FILE_NAME, Context.MODE_PRIVATE);
		// Both are null when no value has been stored yet.
		memberId = sysInitSharedPreferences.getString("memberId", null);
		memberPhone = sysInitSharedPreferences.getString("memberPhone", null);
		lochlTime = sysInitSharedPreferences.getLong("lochlTime", 0);
		PushManager.getInstance().initialize(this);
		MobclickAgent.setDebugMode(true);
		MobclickAgent.openActivityDurationTrack(false);
	}

	public SharedPreferences getSysInitSharedPreferences() {
		return sysInitSharedPreferences;
	}

	public void setSysInitSharedPreferences(
			SharedPreferences sysInitSharedPreferences) {
		this.sysInitSharedPreferences = sysInitSharedPreferences;
	}

	public String getMemberId() {
		// Reads the preferences rather than the memberId field, so it returns the value from
		// setMemberId or from an earlier run.
		return sysInitSharedPreferences.getString("memberId", null);
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
		// commit writes synchronously, so the value is on disk before the method returns.
		sysInitSharedPreferences.edit().putString("memberId", memberId)
				.commit();
	}

	public String getMemberPhone() {
		return sysInitSharedPreferences.getString("memberPhone", null);
	}

	public void setMemberPhone(String memberPhone) {
		this.memberPhone = memberPhone;
		sysInitSharedPreferences.edit()
				.putString("memberPhone", memberPhone).commit();
	}

	public long getLochlTime() {
		return sysInitSharedPreferences.getLong("lochlTime", 0);
	}

	public void setLochlTime(long lochlTime) {
		this.lochlTime = lochlTime;
		sysInitSharedPreferences.edit().putLong("lochlTime", lochlTime).commit();
	}

	// 图片缓存设置
	public static void initImageLoader(Context context) {
		// Uses the path from Constants even when createCacheDir could not create it.
		File cacheDir = new File(Constants.CACHE_DIR_IMAGE);
		// The memory cache limit is one eighth of the per-app memory class, in bytes: a memory
		// class of 64 gives 0.125 * 64 * 1024 * 1024 = 8388608 bytes. LIFO processing loads the
		// most recently requested image first, and threads run at NORM_PRIORITY - 2, which is 3.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				// 当同一个Uri获取不同大小的图片，缓存到内存时，只缓存一个。默认会缓存多个不同的大小的相同图片
				.denyCacheImageMultipleSizesInMemory()
				// 内存缓存大小
				.memoryCache(
						new LRULimitedMemoryCache(Math.round(0.125f
								* getMemoryClass() * 1024 * 1024)))
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCache(new UnlimitedDiscCache(cacheDir)) // 自定义缓存路径
				.writeDebugLogs() // Remove for release app
				.build();
		ImageLoader.getInstance().init(config);
	}

	// 获取内存信息
	private static int getMemoryClass() {
		return ((ActivityManager) mApplication
				.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
	}

	/**
	 * Held only in memory, so it goes back to false whenever the process restarts.
	 */
	public boolean isUpMyOrderData() {
		return isUpMyOrderData;
	}

	public void setUpMyOrderData(boolean isUpMyOrderData) {
		this.isUpMyOrderData = isUpMyOrderData;
	}

	/** 创建缓存目录 */
	private void createCacheDir() {
		// Does nothing when external storage is not mounted. For each of the three directories, a
		// creation failure is only printed and never reported to the caller.
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			File f = new File(Constants.CACHE_DIR);
			if (f.exists()) {
				System.out.println("SD卡项目目录:已存在!");
			} else if (f.mkdirs()) {
				System.out.println("SD卡项目目录:" + f.getAbsolutePath() + "已创建!");
			} else {
				System.out.println("SD卡项目目录:创建失败!");
			}

			File ff = new File(Constants.CACHE_DIR_IMAGE);
			if (ff.exists()) {
				System.out.println("SD卡图片目录:已存在!");
			} else if (ff.mkdirs()) {
				System.out.println("SD卡图片目录:" + ff.getAbsolutePath() + "已创建!");
			} else {
				System.out.println("SD卡图片目录:创建失败!");
			}

			File fff = new File(Constants.CACHE_DIR_CACHE);
			if (fff.exists()) {
				System.out.println("SD卡缓存目录:已存在!");
			} else if (fff.mkdirs()) {
				System.out.println("SD卡缓存目录:" + fff.getAbsolutePath() + "已创建!");
			} else {
				System.out.println("SD卡缓存目录:创建失败!");
			}
		}
	}

	public void checkVersion() {
		// The update dialog never pops up on its own. The listener below shows it only for status
		// 0 and ignores every other status, and forceUpdate starts the check.
		UmengUpdateAgent.setUpdateOnlyWifi(true);// 只在WIFI更新
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(final int updateStatus,
					UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0:// has update

					UmengUpdateAgent.showUpdateDialog(getApplicationContext(),
							updateInfo);

					break;
				default:
					break;
				}
			}
		});
		UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
			@Override
			public void onClick(int status) {
			}
		});
		UmengUpdateAgent.forceUpdate(this);
	}
}
