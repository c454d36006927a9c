/*
 * Sends the user to an app store. It can list the installed store apps, check which of a given set
 * of packages are installed, and open a store detail page, optionally pinned to one store through
 * the shared marketPackage field. Exceptions from lookups and launches are caught and printed, not
 * thrown.
 */
package com.aliyun.demo.crop.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.aliyun.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MarketUtil {
    /**
     * Store package used by goMarketToScore and startApp. When it is null or empty, the details
     * intent is left unpinned and the system chooses which app handles it.
     */
    public static String marketPackage;
    /**过滤出已安装应用*/
    public static ArrayList<String> filterInstalledPkgs(Context context, ArrayList<String> skipPkgs) {
        ArrayList<String> installedList = new ArrayList<String>();
        /**没传入数组，直接返回*/
        if (context == null || skipPkgs == null || skipPkgs.size() == 0) {
            return installedList;
        }
        PackageManager manager = context.getPackageManager();
        List<PackageInfo> packages = manager.getInstalledPackages(0);
        int count = packages.size();
        int numSkip = skipPkgs.size();
        // The outer loop runs over the requested names, so the result keeps request order. For a
        // request of [a, b] with only b installed, the result is [b]; a name listed twice is added
        // twice.
        for (int i = 0; i < numSkip; i++) {
            for(int j = 0; j < count; j++) {
                String pkg = "";
                String toQuery = skipPkgs.get(i);
				try {
					pkg = packages.get(j).packageName;
				} catch (Exception e) {
					e.printStackTrace();
				}
                if (!TextUtils.isEmpty(pkg) && pkg.equals(toQuery)) {
                    installedList.add(pkg);
                    break;
                }
            }
        }
        return installedList;
    }


    /**通过包名拉起应用市场评分*/
    public static void goMarketToScore(Activity activity) {
    	launchAppDetail(activity, "com.example.function", marketPackage);
    }
    
    /**
     * 跳转应用市场详情页去评分
     * */
    public static void launchAppDetail(Activity activity, String appPkg, String marketPkg) {
        try {
            if (TextUtils.isEmpty(appPkg)) {
				return;
			}
            System.out.println("launchAppDetail");
            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg)) {
                intent.setPackage(marketPkg);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /** 查询手机内的应用市场 */
	public static ArrayList<String> queryInstalledMarketPkgs(Context context) {
		ArrayList<String> pkgs = new ArrayList<String>();
		if (context == null) {
			return pkgs;
		}
		Intent intent = new Intent();

		intent.setAction(Intent.ACTION_MAIN);
		// Matches every activity that declares the app-market category. The list holds one entry
		// per matching activity, so a package with two such activities appears twice.
		intent.addCategory(Intent.CATEGORY_APP_MARKET);
		PackageManager pManager = context.getPackageManager();
		List<ResolveInfo> infos = pManager.queryIntentActivities(intent, 0);
		if (infos != null && infos.size() != 0) {
			int size = infos.size();
			for (int i = 0; i < size; i++) {
				ResolveInfo info = infos.get(i);
				String pkg = "";
				try {
					ActivityInfo activityInfo = info.activityInfo;
					pkg = activityInfo.packageName;
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (!TextUtils.isEmpty(pkg)) {
					pkgs.add(pkg);
				}
			}
		}

		return pkgs;
	}

	public static void startApp(Activity activity) {
		try {
			// 使用getPackageManager()拿到packagemanager
			PackageManager packageManager = activity.getPackageManager();
			// 要启动的应用包名
			String packageName = "com.example.editor";
			// 调用getLaunchIntentForPackage(包名)获取Launchintent
			Intent intent = packageManager.getLaunchIntentForPackage(packageName);
			
			activity.startActivity(intent);
		} catch (Exception e) {
			// Any exception from getting the launch intent or starting it is treated as the app
			// not being installed. The user sees a toast and is sent to the same package's store
			// page, pinned to marketPackage if it is set.
			ToastUtil.showToast(activity, "没有安装");
			launchAppDetail(activity, "com.example.editor", marketPackage);
		}
	}
}
