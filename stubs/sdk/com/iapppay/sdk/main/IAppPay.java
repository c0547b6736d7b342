/*
 * Stand-in for the iapppay billing SDK (com.iapppay.sdk.main, not served by any registry). There
 * is no billing service here: init does nothing and every payment answers unpaid (PAY_ERROR), on
 * the main looper. Only a test's own call to setPaidForTest(true) makes payments answer
 * PAY_SUCCESS.
 */
package com.iapppay.sdk.main;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class IAppPay {
	public static final int PAY_SUCCESS = 0;
	public static final int PAY_ING = 1;
	public static final int PAY_ERROR = 2;

	private static volatile boolean paidForTest;
	private static volatile String lastTransdata;

	/** screenType is the orientation of the pay screen, appId the merchant's app id. */
	public static void init(Activity activity, int screenType, String appId) {
	}

	public static void startPay(Activity activity, String transdata, final IPayResultCallback callback) {
		final boolean paid = paidForTest;
		lastTransdata = transdata;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (paid)
					callback.onPayResult(PAY_SUCCESS, null, "支付成功");
				else
					callback.onPayResult(PAY_ERROR, null, "支付服务不可用，未完成支付");
			}
		});
	}

	/** For tests only: the order data of the last payment started, or null. */
	public static String lastTransdataForTest() {
		return lastTransdata;
	}

	/** For tests only: makes later payments answer PAY_SUCCESS (true) or unpaid again (false). */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}
}
