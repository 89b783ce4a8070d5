/*
 * Adapts Helper for this build: the constructor registers share and image-picker objects, runs a
 * permission check and sets up the launch logo, while resume and pause show and hide the HMSAgent
 * game float window. The static methods answer feature queries with fixed strings, "1" meaning on
 * and "0" off, and some also call into FtPay or FtLogo.
 */
package com.cydatro.adapter;

import android.app.Activity;
import android.content.Intent;

import com.cydatro.tool.Helper;
import com.cydatro.tool.Pay;
import com.huawei.android.hms.agent.HMSAgent;

public class Manager extends Helper {

	public Manager(Activity activity, Pay pay) {
		super(activity, pay);
		setShare(new FTShare(activity));
		setImagePicker(new FtUploadImage());
		 FTPermission.checkPermission(activity,new int[]{0,1});
		FtLogo.initLogo(activity);
	}

	@Override
	public void resume() {
		HMSAgent.Game.showFloatWindow(activity);
	}

	@Override
	public void pause() {
		HMSAgent.Game.hideFloatWindow(activity);
	}

	@Override
	public void finish() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}


	public static String isOpenVerified(){
		// 需要返回1
		return "1";
	}

	/**
	 * Starts login through the FtPay held by the shared instance and returns "1" at once, before
	 * any login result.
	 */
	public static String openVerified(String sid){
		((FtPay) getInstance().ftPay).startLogin();
		return "1";
	}


		public static String isLogin() {
			// 需要返回1
			return "1";
		}


		public static String openShare(){
			//需要返回1
			return "1";
		}

		public static String isOpenInvite(){
		    //需要开启返回 1 否则返回0
			return "0";
		}

		public static String openInvite(String sid){
		    //邀请好友
		    ((FtPay)getInstance().ftPay).openInvite(sid);
			// Returns null, unlike the other methods here, which all return a string code.
			return null;
		}
		public static String deleteLaunchImage(){
		    FtLogo.deleteLaunchImage();
			return "1";
		}
		public static String isForceLogin(){
			return "1";
		}


}
