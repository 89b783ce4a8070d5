// Stand-in for the vendor game service SDK (not the real one): only what FtPay and Manager call.
package com.huawei.android.hms.agent.game.handler;

import com.huawei.hms.support.api.game.PlayerCertificationInfo;

public interface GetCertificationInfoHandler {
    void onResult(int rtnCode, PlayerCertificationInfo info);
}
