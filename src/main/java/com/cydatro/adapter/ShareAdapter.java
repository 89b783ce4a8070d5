/*
 * Sends WeChat shares and mini-program launches through the WeChat open SDK. toShare passes
 * ApplicationAdapter.APPID to startShare. toInvite builds a mini-program card from a random title
 * and image pair and sends it to a chat session. toMiniProgram opens a mini-program looked up in
 * miniappIds.
 */
package com.cydatro.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cydatro.tool.Helper;
import com.cydatro.tool.Share;
import com.cydatro.tool.Util;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 分享的适配类
 */
public class ShareAdapter extends Share {
    /**
     * shareTitles and shareImages are read at the same index, which is chosen from shareTitles'
     * length, so shareImages must be at least as long. An empty shareTitles gives index 0, and
     * that array access throws.
     */
    protected String[] shareTitles;
    protected int[] shareImages;
    protected String inviteDescription;

    @Override
    public void init() {

    }

    @Override
    public void toShare() {
        startShare(ApplicationAdapter.APPID);
    }

    @Override
    public void toInvite(String sidId) {
        // 随机选取分享标题和图片
        int index = (int) (Math.random() * shareTitles.length);
        IWXAPI api = WXAPIFactory.createWXAPI(activity, ApplicationAdapter.WX_APP_ID);

        // 准备请求参数
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = shareUrl; // 兼容低版本的网页链接
        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2

        miniProgramObj.userName = miniappIds.get(ApplicationAdapter.APPID);
        // sidId and the source id are joined into the query string as they are, without URL
        // encoding.
        miniProgramObj.path = "page/index/index?sidId=" + sidId + "&TDChannelId=" + Helper.getSourceId();                     // 小程序路径
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        // With 3 titles, Math.random()*3 falls in [0, 3), and the cast gives 0, 1 or 2.
        msg.title = shareTitles[index];                    // 小程序消息title
        msg.description = inviteDescription;               // 小程序消息desc
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), shareImages[index]);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 200, 150, true);
        // createScaledBitmap can return the same object, so the source is recycled only when a new
        // thumbnail was made.
        if (thumbBmp != bitmap) bitmap.recycle();
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);  // 小程序消息封面图片
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "";
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    @Override
    public void toForum() {

    }

    @Override
    public void toMiniProgram(String appId) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, ApplicationAdapter.WX_APP_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.path = "pages/index/index";                  //拉起小程序页面的路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        // If appId is not in miniappIds, userName stays unset and the request is still sent.
        if (miniappIds.containsKey(appId))
            req.userName = miniappIds.get(appId); //小程序id
        api.sendReq(req);
    }

}
