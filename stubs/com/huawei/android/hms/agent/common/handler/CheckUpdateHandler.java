// Stand-in for the vendor game service SDK (not the real one): only what FtPay and Manager call.
package com.huawei.android.hms.agent.common.handler;

public interface CheckUpdateHandler {
    void onResult(int rst);
}
