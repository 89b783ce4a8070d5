/*
 * Shows a full-screen launch image over an Activity. Two seconds later it swaps that image for a
 * loading background plus an inflated logo layout, centred at 800x300, and removes both when
 * deleteLaunchImage is called. All state is static, so it serves one Activity at a time. The
 * isDelete flag stops the delayed swap if deletion already happened, and makes repeated deletes
 * post only one removal message.
 */
package com.cydatro.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.soldator.music.R;

public class FtLogo {
     private static ImageView mWelcome = null;
	private static View view;
	private static boolean isDelete;
	/**
	 * The no-argument Handler binds to the Looper of the thread that loads the class. Message 1
	 * hides and detaches the views and clears the static references, so the Activity's views are
	 * not kept alive by them.
	 */
	private static Handler managerHandler = new Handler() {
		public void handleMessage(Message message) {
			if (message.what == 1) {
                // The launch image is only hidden and emptied here; it stays attached to its
                // parent, unlike the logo view below.
                if (mWelcome != null) {
                     mWelcome.setVisibility(View.GONE);
                     mWelcome.setImageDrawable(null);
                     mWelcome = null;
                }
                if (view != null) {
                    view.setVisibility(View.GONE);
                    ((ViewGroup) view.getParent()).removeView(view);
                    view = null;
                }
			}
		}
	};

	public static void initLogo(final Activity activity) {
        activity.addContentView(createLaunchImage(activity),
                new WindowManager.LayoutParams(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN));
		isDelete = false;
		// initLogo sets isDelete back to false, so a deleteLaunchImage call made before initLogo
		// does not stop this swap.
		new Handler().postDelayed(new Runnable() {
            public void run() {
                if (isDelete)
                    return;
                if (mWelcome != null) {
                    mWelcome.setImageDrawable(activity.getResources().getDrawable(R.drawable.loadingbg));
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(800, 300);
					layoutParams.gravity = Gravity.CENTER;
                    view = LayoutInflater.from(activity).inflate(R.layout.logo_activity, null, false);
					if (view != null)
                        activity.addContentView(view, layoutParams);
                }
            }
        }, 2000);
    }

    private static ImageView createLaunchImage(Activity context) {
        mWelcome = new ImageView(context);
        mWelcome.setImageResource(R.drawable.logo);
        mWelcome.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return mWelcome;
    }

	public static void deleteLaunchImage() {
		if (!isDelete) {
			isDelete = true;
			managerHandler.sendEmptyMessage(1);
		}
	}

}
