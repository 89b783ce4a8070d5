// Stand-in for the vendor game service SDK (not the real one): only what FtPay and Manager call.
package com.huawei.android.hms.agent.pay.handler;

import com.huawei.hms.support.api.pay.PayResultInfo;

public interface PayHandler {
    void onResult(int rst, PayResultInfo payInfo);
}
