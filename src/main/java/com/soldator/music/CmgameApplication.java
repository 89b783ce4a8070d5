/*
 * On app start, loads the native library, and initialises the payment SDK with a listener that
 * ignores results, but only when getSP reports SP_LT.
 */
package com.soldator.music;

import android.app.Application;

import com.soldator.pay.PayManager;
import com.unicom.dcLoader.Utils;

public class CmgameApplication extends Application {

	@Override
	public void onCreate() {

		System.loadLibrary("megjb");
		if (PayManager.getSP(this) == PayManager.SP_LT) {
			Utils.getInstances().initSDK(this, new Utils.UnipayPayResultListener() {
				@Override
				public void PayResult(String arg0, int arg1, int arg2,
						String arg3) {
				}
			});
		}
	}
}
