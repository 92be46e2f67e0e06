/*
 * Static helpers that build image display options and ask ActivityManager about running processes.
 * Every process check goes through runningProcesses, which turns a null list into an empty one, so
 * a null answer reads as no processes.
 */
package com.alvirio.app.common;

import android.app.ActivityManager;
import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.Collections;
import java.util.List;

public class SystemUtils {

	private SystemUtils() {
	}

	/**
	 * 图片显示设置：内存和磁盘缓存
	 */
	public static DisplayImageOptions getDisplayImageOptions() {
		return new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();
	}

	/**
	 * 图片显示设置：加载中和加载失败时显示的图片
	 */
	public static DisplayImageOptions getDisplayImageOptions(int loadingRes,
			int failRes) {
		// failRes is used both for an empty URI and for a failed load.
		return new DisplayImageOptions.Builder().showImageOnLoading(loadingRes)
				.showImageForEmptyUri(failRes).showImageOnFail(failRes)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	/**
	 * 进程是否在运行
	 */
	public static boolean isProcessRunning(Context context, String processName) {
		for (ActivityManager.RunningAppProcessInfo info : runningProcesses(context)) {
			if (info.processName.equals(processName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 程序是否在后台：本应用的进程不在前台时为真
	 */
	public static boolean isApplicationBroughtToBackground(Context context) {
		for (ActivityManager.RunningAppProcessInfo info : runningProcesses(context)) {
			if (info.processName.equals(context.getPackageName())) {
				// The first entry named after the package decides: any importance other than
				// foreground counts as background.
				return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		// When the app's own process is not listed at all, it is treated as being in the
		// background.
		return true;
	}

	/**
	 * 应用是否还活着：它的主进程在运行
	 */
	public static boolean isAppAlive(Context context, String packageName) {
		// Matches only a process named exactly as the package, so processes with a ":" suffix do
		// not count.
		return isProcessRunning(context, packageName);
	}

	private static List<ActivityManager.RunningAppProcessInfo> runningProcesses(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		return processes == null ? Collections.<ActivityManager.RunningAppProcessInfo>emptyList() : processes;
	}
}
