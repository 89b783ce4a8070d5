// Stand-in for the vendor game service SDK (not the real one): only what FtPay and Manager call.
package com.huawei.android.hms.agent.pay;

import android.util.Base64;

import com.huawei.hms.support.api.entity.pay.PayReq;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public final class PaySignUtil {

    // Signs the request's amount, ids, product and version fields, joined in name order as name=value&...,
    // with the merchant's PKCS#8 RSA key (Base64); null when the key can't be read.
    public static String calculateSignString(PayReq req, String privateKey) {
        String content = "amount=" + req.amount + "&applicationID=" + req.applicationID + "&country=" + req.country
                + "&currency=" + req.currency + "&merchantId=" + req.merchantId + "&productDesc=" + req.productDesc
                + "&productName=" + req.productName + "&requestId=" + req.requestId + "&sdkChannel=" + req.sdkChannel
                + "&urlver=" + req.urlVer;
        try {
            Signature signature = Signature.getInstance("SHA256WithRSA");
            signature.initSign(KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT))));
            signature.update(content.getBytes("UTF-8"));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
