// Stand-in for the vendor game service SDK (not the real one): only what FtPay and Manager call.
package com.huawei.hms.support.api.pay;

public class PayResultInfo {
}
