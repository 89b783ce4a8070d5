/*
 * Implements Share by opening the OnekeyShare panel on the held Activity with the title and text
 * stored by setText. setText should come before toShare, or empty strings are shared. The link
 * carries Manager's source id as its q parameter, and the outcome goes back through
 * Manager.notifyShare.
 */
package com.cydatro.adapter;

import android.app.Activity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.cydatro.tool.Share;

import java.util.HashMap;

public class FTShare implements Share {
    private Activity activity;
    public String  shareTitle = "";
    public String  shareText = "";

    public FTShare(Activity act){
                this.activity = act;
    }

    @Override
    public void setText(String title,String text) {
                 this.shareText = text  ;
                this.shareTitle = title;
    }

    @Override
    public void toShare() {
        // Any exception while building or showing the panel is caught and dropped, so no
        // notifyShare result is sent in that case.
        try {
            OnekeyShare oks = new OnekeyShare();
                // 关闭sso授权
                oks.disableSSOWhenAuthorize();
                // The same URL serves as title link and page link and is appended to the body, so
                // the text is shareText immediately followed by the URL with no separator.
                String url = "http://cdn.share-site.example/share/asgq/index.html?q=" +   Manager.getSourceId();
                oks.setTitle(   shareTitle );
                oks.setTitleUrl(url);
                oks.setText( shareText  +  url);
               oks.setUrl(url);
               oks.setImageUrl("http://cdn.share-site.example/share/asgq/icon.png");
                // Outcome codes sent to Manager.notifyShare: 0 for completed, 1 for error and 2
                // for cancelled.
                oks.setCallback(new PlatformActionListener() {
                    @Override
                    public void onCancel(Platform arg0, int arg1) {
                        Manager.notifyShare(2);
                    }
                    @Override
                    public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
                        Manager.notifyShare(0);
                    }
                    @Override
                    public void onError(Platform arg0, int arg1, Throwable arg2) {
                        Manager.notifyShare(1);
                    }
                });
                oks.show(activity);
        }catch(Exception e){

        }
    }
}
