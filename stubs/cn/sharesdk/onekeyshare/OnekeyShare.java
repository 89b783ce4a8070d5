// Stand-in for the share service SDK (not the real one): hands the share to Android's own share sheet.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

public class OnekeyShare {
    private String title;
    private String text;
    private String url;
    private PlatformActionListener callback;

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    // Title, text and link go to the system share sheet; the result goes to the callback.
    public void show(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, text.contains(url) ? text : text + " " + url);
        try {
            context.startActivity(Intent.createChooser(send, title));
            callback.onComplete(null, 9, new HashMap<String, Object>());
        } catch (Exception e) {
            callback.onError(null, 9, e);
        }
    }
}
