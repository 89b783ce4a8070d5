/*
 * Holds one public string constant that other classes read by name.
 */
package com.cydatro.adapter;

public class GlobalParam {
    //商户RSA私钥，用于支付签名
    public static final String PAY_RSA_PRIVATE = "YOUR_PAY_RSA_PRIVATE";
}
