/*
 * Routes in-app payments and related menus to one of three payment handlers, chosen from the
 * network operator in the phone's subscriber ID. init must run first: it stores the activity,
 * picks the operator code through getSP, and builds only the matching handler, so the other
 * handler fields stay null. pay, moreGames and exitGame dispatch on that stored code. The
 * remaining methods report device, version and meta-data values to callers.
 */
package com.soldator.pay;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import cn.cmgame.billing.api.GameInterface;

public class PayManager {
	public static final int SKSDK = 1;
	public static final int SPSDK = 2;
	public static final int SDK360 = 5;

	public static final int SP_YD = 1; // 中国移动
	public static final int SP_DX = 2; // 中国电信
	public static final int SP_LT = 3;

	public static final int kTypeChargeNull = 0;
	public static final int kTypeChargeGoldBase = 10;
	public static final int kTypeCharge2000 = 11;
	public static final int kTypeCharge6000 = 12;
	public static final int kTypeCharge9000 = 13;
	public static final int kTypeCharge12000 = 14;
	public static final int kTypeCharge26000 = 15;
	public static final int kTypeCharge42000 = 16;
	public static final int kTypeChargeOfflineBase = 20;
	public static final int kTypeChargeOfflineLibao1 = 21;
	public static final int kTypeChargeOfflineLibao2 = 22;
	public static final int kTypeChargeOfflineLibao3 = 23;
	public static final int kTypeChargeOfflineLibao4 = 24;

	private static Activity activity;
	/**
	 * Caches the operator code chosen by init. While it is 0, getSP reads the subscriber ID
	 * instead.
	 */
	private static int sp = 0;
	private static DXPay dxPay;
	private static JDPay jdPay;
	private static LTPay ltPay;

	public static void pay(int id) {
		if (sp == SP_DX) {
			dxPay.pay(id);
		} else if (sp == SP_LT) {
			ltPay.pay(id);
		} else {
			jdPay.pay(id);
		}
	}

	public static void init(Activity act) {
		activity = act;
		sp = PayManager.getSP();

		if (sp == SP_DX) {
			dxPay = new DXPay(act);
		} else if (sp == SP_LT) {
			ltPay = new LTPay(act);
		} else {
			jdPay = new JDPay(act);
		}
	}

	public static int getSP() {
		return getSP(activity);
	}

	public static int getSP(Context context) {
		int result = PayManager.SP_YD;
		// Telephony is queried only while sp is 0, and the result is returned, not stored, so
		// calls made before init repeat the lookup.
		if (sp == 0) {
			// 获取网络运营商
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String IMSI = telephonyManager.getSubscriberId();

			// A null IMSI or an unmatched prefix keeps the SP_YD default; an IMSI starting 46001
			// yields SP_LT.
			if (IMSI != null) {
				if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
					result = PayManager.SP_YD;
				} else if (IMSI.startsWith("46001")) {
					result = PayManager.SP_LT;
				} else if (IMSI.startsWith("46003")) {
					result = PayManager.SP_DX;
				}
			}
		} else {
			result = sp;
		}

		return result;
	}

	public static native void notifyPayOver(int payId, int resultCode);

	public static int getMusicSwitch() {
		return GameInterface.isMusicEnabled() ? 1 : 0;
	}

	public static void moreGames() {
		// Operators other than SP_YD and SP_DX get no action here.
		if (sp == SP_YD) {
			jdPay.showMoreGames();
		} else if (sp == SP_DX) {
			dxPay.showMoreGames();
		}
	}

	public static void exitGame() {
		if (sp == SP_YD) {
			jdPay.showExitGame();
		} else if (sp == SP_DX) {
			dxPay.showExitGame();
		}
	}

	public static String getVersion() {
		// This value is the fallback returned when the package info can't be read.
		String version = "4.1.2";
		try {
			version = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	public static int getAndSdk() {
		return SPSDK;
	}

	public static String getDevice() {
		TelephonyManager tm = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		String str = tm.getDeviceId();
		// Turns a null device id into the string "nil".
		String rev = "nil";

		if (str != null) {
			rev = str;
		}

		return rev;
	}

	public static String getPhone() {
		TelephonyManager tm = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		String str = tm.getLine1Number();
		String rev = "nil";

		if (str != null) {
			rev = str;
		}

		return rev;
	}

	public static int getSourceId() {
		// Returned when the meta-data can't be read; if the meta-data exists but lacks the key,
		// getInt gives 0 instead.
		int sourceId = 204;
		try {
			ApplicationInfo appInfo = activity.getPackageManager()
					.getApplicationInfo(activity.getPackageName(),
							PackageManager.GET_META_DATA);
			sourceId = appInfo.metaData.getInt("SG_SOURCEID");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sourceId;
	}
}
