/*
 * Links string-returning static calls to Android services: payment, login, sharing, ads,
 * analytics, image picking, in-app web pages, APK download and install, the clipboard and device
 * info. Every static entry point works through the one Helper stored by setInstance, so
 * setInstance must run before any of them. The plug-in objects are attached through the setters
 * after construction. UI work is either posted to the static handler by message code or run with
 * runOnUiThread, so callers get an immediate return value and poll for outcomes through
 * read-and-reset getters such as getWebState, getName2 and getFullAdEndSte.
 */
package com.cydatro.tool;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.fmod.FMOD;
import org.json.JSONObject;

/**
 * Subclasses supply resume, pause and finish; constructing one also initializes FMOD with the
 * activity.
 */
public abstract class Helper {
	public static int ResultSuccess = 1;
	public static int ResultFailure = -1;
	public static int ResultCheck = 2;
	public static int ResultCancel = -2;
	public static int ResultRecover = -3;
	/**
	 * Name of the private SharedPreferences file shared by readPayData, writePayData and
	 * cleanPayData.
	 */
	public static String SavePayId = "pay_order_info";
	/**
	 * getName2 returns this value once, then resets it to empty.
	 */
	public static String thirdName2 = "";
	/**
	 * Reported by getVerifiedInfo; stays "-1" until something assigns it.
	 */
	public String thirdAge = "-1";
	/**
	 * getFullAdEndSte and isSwitchLogin each return their flag once and reset it to "0", while
	 * getFullAdState returns isShowfullAdSte unchanged.
	 */
	public static String fullAdSte = "0";
	public static String loginSte = "0";
	public static String isShowfullAdSte = "1";
	
	private String downloadUrl;
	private String payUrl;
	public Activity activity;
	private RelativeLayout topLayout;
	private FrameLayout m_webLayout;
	private WebView m_webView;
	private Button backButton;
	public Pay ftPay;
	public Share ftShare;
	public AD ftAD;
	public Count ftCount;
	public ImagePicker ftImagePicker;
	/**
	 * isLoading is true while a page loads, and is forced true on the cashier page; while it is
	 * set, neither the back key nor the back button closes the page. isShowWeb stops a second
	 * showWeb call from stacking another view.
	 */
	private boolean isLoading = false;
	private boolean isShowWeb = false;
	public String js_order;
	public String js_sid;
	public String js_host;
	public String js_attach;
	public String js_price;
	public String js_name;
	/**
	 * Outcome of the last in-app page: "0" open or already read, "1" closed without success, "2"
	 * success seen on the return page; getWebState reads it and resets it.
	 */
	private String webState = "0";
	/**
	 * The single Helper that every static method works through, set by setInstance.
	 */
	private static Helper instance;
	/**
	 * fileApkPath is assigned only in isFileExit, and updateApkUrl only in download; the handler
	 * reads both when a message arrives.
	 */
	private String fileApkPath;
	private String updateApkUrl;
	
	/**
	 * Created at class initialization, so messages run on the looper of the thread that first
	 * loads Helper; each branch reads the instance fields at delivery time, not at send time.
	 */
	private static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			//0:下载    1:安装   2:分享   100:粘贴板
			if (msg.what == 0) {
				new DownloadHelp(instance.activity, instance.updateApkUrl, instance.fileApkPath, false).execute(instance.updateApkUrl);
			} else if (msg.what == 1) {
				// isFileExit stores the same path again and returns "0" when the APK is absent;
				// the APK is then downloaded with the install flag true, otherwise the existing
				// file is installed directly.
				if (isFileExit(instance.fileApkPath).compareTo("0") == 0) {
					new DownloadHelp(instance.activity, instance.updateApkUrl, instance.fileApkPath, true).execute(instance.updateApkUrl);
				} else {
					DownloadHelp.installApk(instance.fileApkPath, instance.activity);
				}
			} else if (msg.what == 2) {
				if(instance.ftShare!=null) {
					instance.ftShare.toShare();
				}
			}
			else if(msg.what == 100)
			{
				String str=msg.getData().getString("text1");
		        // 得到剪贴板管理器  
				ClipboardManager cm = (ClipboardManager) instance.activity.getSystemService(Context.CLIPBOARD_SERVICE);

				//设置内容到剪贴板
				cm.setText(str);
			}
		}
	};
	
	/**
	 * Only the Pay is required here; Share, AD, Count and ImagePicker are attached later through
	 * their setters.
	 */
	public Helper(Activity act, Pay pay) {
		activity = act;
		ftPay = pay;
		FMOD.init(act);
	}
	
	public static Helper getInstance() {
		return instance;
	}
	
	public static void setInstance(Helper helper) {
		instance = helper;
	}
	
	public void setShare(Share share) {
		ftShare = share;
	}
	
	public void setAD(AD ad) {
		ftAD = ad;
		ftAD.init(activity);
	}

	/**
	 * getSourceId reads the static instance, not this object, so setInstance must already point at
	 * a Helper with its activity set.
	 */
	public void setCount(Count count) {
		ftCount = count;
		ftCount.init(activity, getSourceId());
	}
	
	public void setImagePicker(ImagePicker imagePicker) {
		ftImagePicker = imagePicker;
		ftImagePicker.init(activity);
	}
	
	/**
	 * Implemented in native code; these carry pay and share results and account encoding across to
	 * the native side.
	 */
	public static native void notifyPay(int code, int msg, String order);

	public static native void notifyShare(int code);

	public static native String encodeAccount(String json, String params);
	
    /**
     * Count is notified before the subclass hook; onPause keeps the same order.
     */
    public void onResume() {
    	if(ftCount!=null) {
			ftCount.onResume(activity);
		}
    	resume();
	}
    
    public void onPause() {
    	if(ftCount!=null) {
			ftCount.onPause(activity);
		}
      	pause();
	}
    
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if(ftImagePicker!=null) {
    		ftImagePicker.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Stores the order fields on the instance for the Pay implementation to read, then passes no
	 * as a number; a non-numeric no throws NumberFormatException. Returns "0" when no Pay is set.
	 */
	public static String pay(String no, String order, String sid, String host, String attach, String price, String name) {
		if (instance.ftPay != null) {
			instance.js_order = order;
			instance.js_sid = sid;
			instance.js_host = host;
			instance.js_attach = attach;
			instance.js_price = price;
			instance.js_name = name;
			return instance.ftPay.pay(Integer.parseInt(no));
		} else {
			return "0";
		}
	}
	
	public static String getProductPrices() {
		return "";
	}
	
	public static String getRt() {
		// "1" only when isRoot finds an su binary that isExecutable accepts.
		if (isRoot()) {
			return "1";
		} else {
			return "0";
		}
	}
	
	public static String isShowForum() {
		return "0";
	}
	
	public static String showForum() {
		return "0";
	}
	
	public static String isShowLogo() {
		return "0";
	}
	
	public static String isOpenInvite() {
		return "0";
	}
	
	public static String openInvite(String sid) {
		return null;
	}
	
	public static String isNavigateToMiniProgram() {
		return "0";
	}
	
	public static String navigateToMiniProgram(String type) {
		return null;
	}
	
	public static String isLogin() {
		return "0";
	}
	
	public static String isForceLogin() {
		return "0";
	}
	
	public static String isLoginQQWX() {
		return "0";
	}
	
	public static String isLoginWX() {
		return "0";
	}
	
	public static String isLoginQQ() {
		return "0";
	}

	public static String isLoginGooglePlay() {
		return "0";
	}
	
	public static String deleteLaunchImage() {
		return "0";
	}
	
	/**
	 * Read-and-reset: after a "1" is returned, later calls give "0" until loginSte is set again.
	 */
	public static String isSwitchLogin() {
		String tmp = loginSte;
		loginSte = "0";
		return tmp;
	}
	
	/**
	 * Hands the text to the handler under key text1 and returns "0" at once, before the clipboard
	 * is written.
	 */
	public static String setClipboardData(String str) {
		Message msg = new Message();//创建Message 对象
		msg.what = 100;//标识消息的标识
		//下面通过Bundle的对象存储需要的数据
		Bundle bundle = new Bundle();
		bundle.putString("text1", str);
		msg.setData(bundle);
		handler.sendMessage(msg);
		return "0";
	}
	
	public static String isOpenVerified() {
		return "0";
	}
	
	public static String openVerified() {
		return "0";
	}
	
	public static String getVerifiedInfo() {
		return instance.thirdAge;
	}
	
	public static String isCloseVerifiedTime() {
		return "0";
	}
	
	public static String isCloseVerifiedPay() {
		return "0";
	}
	
	public static String login() {
		// Requires a Pay to be set; the result is always null.
		instance.ftPay.login();
		return null;
	}
	
	public static String loginWX() {
		return null;
	}
	
	public static String loginQQ() {
		return null;
	}

	public static String loginGooglePlay() {
		return null;
	}
	
	public static String getName2() {
		String temp = thirdName2;
		thirdName2 = "";
		return temp;
	}
	
	public static String isExit() {
		return "0";
	}
	
	public static String exit() {
		// Requires a Pay to be set; the result is always null.
		instance.ftPay.exit();
		return null;
	}
	
	/*
	 *拍照接口 
	 */
	public static String showPhotoDialog(String imageUrl) {
		// The upload target goes into a static ImagePicker field before the dialog opens; "1" is
		// returned even when no picker is set.
		if(instance.ftImagePicker!=null) {
			ImagePicker.uploadImageUrl = imageUrl;
			instance.ftImagePicker.showPhoto();
		}
		return "1";
	}
	
	public static String getPhotoImageUrl() {
		// Requires an ImagePicker; imageUrl resets to "-1" after the read, so a second poll does
		// not repeat the same result.
		String ret = instance.ftImagePicker.imageUrl;
		instance.ftImagePicker.imageUrl = "-1";
		return ret;
	}
	
	/* getLanguage
	 * 返回语言
	 * */
	public static String getLanguage() {
		// A country code containing cn gives "zh"; otherwise language en gives "en" and anything
		// else "tr". Example: zh_CN gives zh, en_US gives en, and zh_TW (country tw, language zh)
		// gives tr.
		String cny = instance.activity.getResources()
				.getConfiguration().locale.getCountry().toLowerCase();
		if(cny.indexOf("cn")>=0) {
			return "zh";
		}
		else if(instance.activity.getResources().getConfiguration().locale.getLanguage().equals("en")) {
			return "en";
		}
		else {
			return "tr";
		}
	}
	
	/* getZone
	 * 返回时区
	 * */
	public static String getZone() {
		return "0";
	}
	
	/* getVersion
	 * 返回安装后的程序版本
	 * */
	public static String getVersion() {
		String versionName ;
		try {
			// Falls back to "1.0.0" if the package lookup throws.
			versionName = instance.activity.getPackageManager().getPackageInfo(instance.activity.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
			versionName = "1.0.0";
		}
		return versionName;
	}
	
	/* getBuild
	 * 返回安装后的程序版本号
	 * */
	public static String getBuild() {
		String build ;
		try {
			// Falls back to "0" if the package lookup throws.
			build = ""+instance.activity.getPackageManager().getPackageInfo(instance.activity.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
			build = "0";
		}
		return build;
	}
	
	/* getDevice
	 * 返回设备信息
	 * */
	public static String getDevice() {
		return getDeviceInfo(instance.activity);
	}
	
	/* getSourceId
	 * 返回渠道ID
	 * */
	public static String getSourceId() {
		String sourceId ;
		try {
			// A null metaData throws and yields "100"; metaData without FT_SOURCEID makes getInt
			// return 0, so the result is "0".
			sourceId = ""+instance.activity.getPackageManager().getApplicationInfo(instance.activity.getPackageName(), PackageManager.GET_META_DATA).metaData.getInt("FT_SOURCEID");
		} catch (Exception e) {
			e.printStackTrace();
			sourceId = "100";
		}
		return sourceId;
	}

	/* showShare
	 * 分享
	 * */
	public static String showShare(String title, String text) {
		if(instance.ftShare!=null) {
			// setText runs on the calling thread; toShare runs later on the handler thread.
			instance.ftShare.setText(title, text);
			handler.sendEmptyMessage(2);
		}
		return "";
	}
	
	/* showBanner
	 * 广告拉取
	 * */
	public static String showBanner(String index) {
		// Returns "nil" whether or not an AD is set.
		if(instance.ftAD!=null) {
			
		}
		return "nil";
	}
	
	/* hideBanner
	 * 广告隐藏
	 * */
	public static String hideBanner() {
		if(instance.ftAD!=null) {
		
		}
		return "nil";
	}
	
	/* requestFull
	 * 广告请求
	 * */
	public static String requestFull() {
		if(instance.ftAD!=null) {
			instance.ftAD.requestFull();
		}
		return "nil";
	}
	
	public static String getFullAdState () {
		return isShowfullAdSte;
	}
	
	/* showFull
	 * 广告显示
	 * */
	public static String showFull(String adIndex) {
		// "1" only when an AD is set and it reports a full-screen ad ready.
		if(instance.ftAD!=null && instance.ftAD.hasFull()) {
			instance.ftAD.showFull(adIndex);
			return "1";
		}
		return "0";
	}
	
	/* openFullAd
	 * 全屏广告返回
	 * */
	public static String openFullAd() {
		return "0";
	}
	
	/* openAd
	 * 开启广告
	 * */
	public static String openAd() {
		return instance.ftAD!=null?"1":"0";
	}
	
	/* fullAdSte
	 * 全屏广告缓存状态返回
	 * */
	public static String getFullAdEndSte() {
		// Read-and-reset: the stored state is returned once, then cleared to "0".
		String tmp = fullAdSte;
		fullAdSte = "0";
		return tmp;
	}
	
	/* openShare
	 * 开启分享
	 * */
	public static String openShare() {
		return instance.ftShare!=null?"1":"0";
	}
	
	/* openMarket
	 * 打开商店
	 * */
	public static String openMarket() {
		String appName = instance.activity.getPackageName();
		// Source id 131 opens a vendor store app by explicit class with an app-detail query, and
		// failures are only logged. Other ids use a market URI, and if no app can handle it a
		// toast is shown.
		if (getSourceId().equals("131"))
		{
			Uri uri = Uri.parse("http://www.samsungapps.com/appquery/appDetail.as?appId=" + appName);

			Intent goToMarket = new Intent();

			goToMarket.setClassName("com.sec.android.app.samsungapps", "com.sec.android.app.samsungapps.Main");

			goToMarket.setData(uri);

			try
			{
				instance.activity.startActivity(goToMarket);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			try {
				Uri uri = Uri.parse("market://details?id=" + appName);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);

				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				//启动市场
				instance.activity.startActivityForResult(intent, 1);
			} catch (Exception e) {
				Toast.makeText(instance.activity, "您的手机没有安装Android应用市场", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
		return "0";
	}
	
	/* browser_open
	 * 使用应用内浏览器打开网页
	 * */
	public static String showWeb(String url) {
		return instance._showWeb(url);
	}
	
	/* browser_open
	 * 使用系统浏览器打开网页
	 * */
	public static String showBrowser(String url) {
		// Source id 122 keeps the page inside the app through showWeb; other ids pass the URL to
		// whatever activity handles ACTION_VIEW.
		if (getSourceId().equals("122"))
		{
			showWeb(url);
		}
		else
		{
			Uri uri = Uri.parse(url);  
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
			instance.activity.startActivity(intent);
		}
		return "1";
	}
	
	/*
	 * 返回打开网页的状态
	 * */
	public static String getWebState() {
		// Read-and-reset, so each page outcome is reported once.
		String rev = instance.webState;
		instance.webState = "0";
		return rev;
	}
	
	public static String download(String url) {
		// Message 1 uses fileApkPath, so isFileExit must have been called first to set it; returns
		// null.
		instance.updateApkUrl = url;
		handler.sendEmptyMessage(1);

		return null;
	}
	
	public static String isWifi(Activity activity)
	{
		return DownloadHelp.isWifi(activity) ? "1" : "0";
	}
	
	public static String isFileExit(String filePath)
	{
		// Side effect: records filePath as the APK path for later download messages, and calls
		// DownloadHelp.getPath before the existence check.
		instance.fileApkPath = filePath;
		DownloadHelp.getPath(instance.activity);
		return DownloadHelp.fileIsExists(filePath) ? "1" : "0";
	}

	public static String getDownloadProgress()
	{
		// Formatted as progress,total.
		return DownloadHelp.downloadProgress+","+DownloadHelp.downloadTotal;
	}
	
	public static String uploadRole(String sRole)
	{
		return "";
	}
	
	//判断当前系统是否已经root
	private static boolean isRoot(){
        String binPath = "/system/bin/su";
        String xBinPath = "/system/xbin/su";
        // Checks two su locations; a file counts only if it exists and isExecutable accepts it.
        if (new File(binPath).exists() && isExecutable(binPath))
            return true;
        if (new File(xBinPath).exists() && isExecutable(xBinPath))
            return true;
        return false;
    }
  
    private static boolean isExecutable(String filePath){
        Process p = null;
        try { 
            // Reads the first line of ls -l; index 3 is the owner execute slot, so for -rwsr-xr-x
            // it is s and the file counts as executable.
            p = Runtime.getRuntime().exec("ls -l " + filePath);
            // 获取返回内容
            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String str = in.readLine();
            if (str != null && str.length() >= 4) {
                char flag = str.charAt(3);
                if (flag == 's' || flag == 'x')
                    return true;
            }               
        } catch (IOException e) {
            e.printStackTrace();
        } finally{
            // The process is destroyed on every path, including after the early return true.
            if (p != null) {
                p.destroy();
            }
        }
        return false;
    }
  
	private String _showWeb(String url)
	{
		// A second call while a page is shown does nothing and returns null; otherwise "" is
		// returned at once and the views are built later on the UI thread.
		if(isShowWeb) {
			return null;
		}
		isShowWeb = true;
		payUrl = url;
		webState = "0";
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The frame is added over the current content view and filled edge to edge.
				m_webLayout = new FrameLayout(activity);
		    activity.addContentView(m_webLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
		        LinearLayout.LayoutParams.FILL_PARENT));
		    m_webView = new WebView(activity);
		    m_webView.getSettings().setJavaScriptEnabled(true);
		    m_webView.getSettings().setSupportZoom(false);
		    m_webView.getSettings().setBuiltInZoomControls(false);
		    m_webView.loadUrl(payUrl);
		    m_webView.requestFocus();
		    m_webView.setOnKeyListener(new View.OnKeyListener() {

		        @Override
		        public boolean onKey(View v, int keyCode, KeyEvent event) {
		          // Back closes the page only when nothing is loading; while loading, back is
		          // still consumed so it never reaches the activity. Other keys return false.
		          if (keyCode == KeyEvent.KEYCODE_BACK
		              && isLoading == false) {
	          		removeWebView();
		            return true;
		          }
		          return keyCode == KeyEvent.KEYCODE_BACK;
		        }
		    });
		    topLayout = new RelativeLayout(activity);
		    	
		    backButton = new Button(activity);
		    backButton.setText("返回");
		    backButton.setTextSize(18);
		    backButton.setTextColor(Color.rgb(0x49, 0xA5, 0xFF));
		    backButton.setBackgroundColor(Color.TRANSPARENT);
		    backButton.getBackground().setAlpha(0);
		    backButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		    backButton.setPadding(83, 20, 0, 0);
		    backButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		    backButton.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		        	if (!isLoading) {
		        		removeWebView();
		            }
		       }
		    });
		    
		    // The web view is added before the button, so the button is drawn on top at the
		    // top-left.
		    topLayout.addView(m_webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
		    m_webLayout.addView(topLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
		    topLayout.addView(backButton);

		    m_webView.setWebViewClient(new WebViewClient() {
		        public ProgressDialog loadingView = null;
		        @Override
		        public boolean shouldOverrideUrlLoading(WebView view, String url) {
		        	// Every link loads in this view except ones containing tel:, which are
		        	// dropped, because true is returned without loading them.
		        	if(url.indexOf("tel:")<0) {
		        		view.loadUrl(url);
		        	}
		            return true;
		        }

		        @Override
		        public void onPageStarted(WebView view, String url, Bitmap favicon) {
		            // One dialog serves a chain of redirects; a new one is created only when none
		            // is showing.
		            if (loadingView == null) {
		              loadingView = ProgressDialog.show(activity, "提示", "努力加载中...",true);
		            }
		            isLoading = true;
		        }

		        @Override
		        public void onPageFinished(WebView view, String url) {
		          if (loadingView != null) {
		          loadingView.dismiss();
		          loadingView = null;
		          }
		          isLoading = false;
		          
		          // On the payment return page, is_success=T sets webState to "2" before closing,
		          // and removeWebView keeps it because it only turns "0" into "1". On the cashier
		          // page isLoading is forced true, so the page cannot be closed while the payment
		          // completes.
		          if (url != null) {
		          if (url.indexOf("http://service1.studio.example/api/alipay/return_url.aspx") >= 0) {
		              if (url.indexOf("is_success=T") >= 0) {
		                webState = "2";
		              }
		              removeWebView();
		          } else if (url.indexOf("https://mclient.alipay.com/h5/cashierPay.htm") >= 0) {
		            isLoading = true;
		            Toast.makeText(activity, "充值即将完成，请稍等...", Toast.LENGTH_SHORT).show();
		          }
		          }
		      }
		    });
			}
		});
		return "";
	}
	
	/**
	 * Called on the UI thread from the key, click and page callbacks; it detaches and destroys the
	 * web view and button, then records a close without success as "1".
	 */
	private void removeWebView() {
		isShowWeb = false;
		topLayout.removeView(m_webView);
		m_webView.destroy();
		topLayout.removeView(backButton);
		m_webLayout.removeView(topLayout);
		topLayout.destroyDrawingCache();
		if(webState.equals("0")) {
			webState = "1";
		}
	}
	
	/**
	 * Subclass hooks; resume and pause run after Count inside onResume and onPause.
	 */
	public abstract void resume();
	public abstract void pause();
	public abstract void finish();

	/**
	 * 获取设备信息
	 */
	public static String getDeviceInfo(Context mContext) {
		// Builds JSON with mac and device_id. device_id comes from the telephony id (only with
		// READ_PHONE_STATE), falls back to the MAC, and then to ANDROID_ID while still empty. Any
		// exception gives null.
		try{
			JSONObject json = new JSONObject();
			TelephonyManager tm = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			String device_id = null;
			if (checkPermission(mContext, Manifest.permission.READ_PHONE_STATE)) {
				try {
					device_id = tm.getDeviceId();
				} catch (SecurityException e) {
				}
			}

			String mac = getMac(mContext);

			json.put("mac", mac);

			if (TextUtils.isEmpty(device_id)) {
				device_id = mac;
			}

			if (TextUtils.isEmpty(device_id)) {
				device_id = Settings.Secure.getString(
						mContext.getContentResolver(),
						Settings.Secure.ANDROID_ID);
			}

			json.put("device_id", device_id);

			return json.toString();
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Below API 23 the Wi-Fi service is asked directly; from 23 the network interfaces are tried
	 * first and Wi-Fi is used only when they give nothing. A null context gives empty.
	 */
	public static String getMac(Context context){
		String mac = "";
		if (context == null) {
			return mac;
		}

		if (Build.VERSION.SDK_INT < 23) {
			mac = getMacBySystemInterface(context);
		} else {
			mac = getMacByJavaAPI();
			if (TextUtils.isEmpty(mac)) {
				mac = getMacBySystemInterface(context);
			}
		}

		return mac;
	}

	private static String getMacByJavaAPI(){
		String netMac = null;
		try {
			Enumeration<NetworkInterface> netInterfaces = NetworkInterface.getNetworkInterfaces();
			while (netInterfaces.hasMoreElements()) {
				NetworkInterface netInterface = netInterfaces.nextElement();
				// Stops at the first interface named wlan0 or eth0; if that one has no hardware
				// address, null is returned without trying the other.
				if ("wlan0".equals(netInterface.getName()) || "eth0".equals(netInterface.getName())) {
					byte[] addr = netInterface.getHardwareAddress();
					if (addr == null || addr.length == 0) {
						return null;
					}
					StringBuilder buf = new StringBuilder();
					for (byte b : addr) {
						// Each byte becomes two hex digits and a colon; then the last colon is
						// dropped and the text lowercased, so bytes 0A,1B give 0a:1b.
						buf.append(String.format("%02X:", b));
					}
					if (buf.length() > 0) {
						buf.deleteCharAt(buf.length() - 1);
					}
					netMac = buf.toString();

					return netMac.toLowerCase(Locale.getDefault());
				}
			}
		} catch (Throwable e) {
		}

		return null;
	}

	private static String getMacBySystemInterface(Context context){
		if (context == null) {
			return "";
		}

		try {
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			String mac = "";
			// Without ACCESS_WIFI_STATE the result stays empty; any throwable also gives empty.
			if (checkPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
				WifiInfo info = wifi.getConnectionInfo();
				mac = info.getMacAddress();
			}
			return mac;
		} catch (Throwable e) {
			return "";
		}
	}

	/**
	 * From API 23 checkSelfPermission is called by reflection, and any failure counts as not
	 * granted; earlier versions ask PackageManager for this package. A null context gives false.
	 */
	public static boolean checkPermission(Context context, String permStr) {
		boolean ret = false;
		if (context == null) {
			return ret;
		}

		if (Build.VERSION.SDK_INT >= 23) {
			try {
				Class<?> clazz = Class.forName("android.content.Context");
				Method method = clazz.getMethod("checkSelfPermission", String.class);
				int rest = (Integer) method.invoke(context, permStr);
				ret = (rest == PackageManager.PERMISSION_GRANTED);
			} catch (Throwable e) {
			}
		} else {
			PackageManager pm = context.getPackageManager();
			if (pm.checkPermission(permStr, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
				ret = true;
			}
		}

		return ret;
	}

	public static String readPayData() {
		// Returns only the first entry the map iterator yields, as key,value. writePayData stores
		// attach,data,url, so a result looks like order,attach,data,url; an empty file gives "".
		SharedPreferences sp = instance.activity.getSharedPreferences(SavePayId, Context.MODE_PRIVATE);
		Map<String, ?> allInfo = sp.getAll();

		Iterator<? extends Map.Entry<String, ?>> iter = allInfo.entrySet().iterator();
		String retInfo = "";
		if (iter.hasNext()){
			Map.Entry<String, ?> entry = iter.next();
			String key = entry.getKey();
			// The cast relies on every stored value being a string, as writePayData writes them.
			String val = (String) entry.getValue();

			retInfo = key + "," + val;
		}
		return retInfo;
	}

	public static String writePayData(String order, String attachStr, String dataStr, String url) {
		SharedPreferences sp = instance.activity.getSharedPreferences(SavePayId, Context.MODE_PRIVATE);
		// commit writes synchronously; an existing entry for the same order is replaced.
		sp.edit().putString(order, attachStr + "," + dataStr + "," + url).commit();
		return "";
	}


	public static String cleanPayData(String order) {
		SharedPreferences sp = instance.activity.getSharedPreferences(SavePayId, Context.MODE_PRIVATE);
		// Removes just this order's entry; an unknown order leaves the file unchanged.
		sp.edit().remove(order).commit();
		return "";
	}
}
