// Stand-in for the vendor game service SDK (not the real one): only what FtPay and Manager call.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.GetCertificationInfoHandler;
import com.huawei.android.hms.agent.game.handler.GetCertificationIntentHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.game.CertificateIntentResult;
import com.huawei.hms.support.api.game.PlayerCertificationInfo;
import com.huawei.hms.support.api.pay.PayResultInfo;

public final class HMSAgent {

    public static final class AgentResultCode {
        public static final int HMSAGENT_SUCCESS = 0;
    }

    public static void connect(Activity activity, ConnectHandler handler) {
        handler.onConnect(AgentResultCode.HMSAGENT_SUCCESS);
    }

    public static void checkUpdate(Activity activity, CheckUpdateHandler handler) {
        handler.onResult(AgentResultCode.HMSAGENT_SUCCESS);
    }

    public static final class Game {
        private static String signedIn;

        public static void showFloatWindow(Activity activity) {
        }

        public static void hideFloatWindow(Activity activity) {
        }

        // One signed-in player, whose id the system property hms.playerId sets; another id than the
        // last one signed in is an account switch, which the service reports through onChange.
        // hms.loginCode, when set, is the service's failure code instead (7004: the player cancelled).
        public static void login(LoginHandler handler, int forceLogin) {
            int failure = Integer.getInteger("hms.loginCode", AgentResultCode.HMSAGENT_SUCCESS);
            if (failure != AgentResultCode.HMSAGENT_SUCCESS) {
                handler.onResult(failure, null);
                return;
            }
            String playerId = System.getProperty("hms.playerId", "900086000001");
            if (signedIn != null && !signedIn.equals(playerId)) {
                signedIn = playerId;
                handler.onChange();
                return;
            }
            signedIn = playerId;
            handler.onResult(AgentResultCode.HMSAGENT_SUCCESS, new GameUserData(playerId, 1));
        }

        // Age group from the system property hms.adult: -1 not verified, 0 under 18, 1 adult.
        public static void getCertificationInfo(GetCertificationInfoHandler handler) {
            int adult = Integer.parseInt(System.getProperty("hms.adult", "1"));
            handler.onResult(AgentResultCode.HMSAGENT_SUCCESS,
                    new PlayerCertificationInfo(new Status(AgentResultCode.HMSAGENT_SUCCESS), adult));
        }

        public static void getCertificationIntent(GetCertificationIntentHandler handler) {
            handler.onResult(AgentResultCode.HMSAGENT_SUCCESS, new CertificateIntentResult(
                    new Status(AgentResultCode.HMSAGENT_SUCCESS), new Intent("com.huawei.hms.game.CERTIFICATION")));
        }
    }

    public static final class Pay {
        public static final int PAY_STATE_CANCEL = 30000;
        // Billing answers unpaid; nothing here sets this, only a test may switch it.
        private static boolean paid = false;

        public static void pay(PayReq payReq, PayHandler handler) {
            Log.i("HMSAgent", "pay " + payReq.requestId + " " + payReq.productName + " " + payReq.amount + " "
                    + payReq.currency + (paid ? ": paid" : ": unpaid"));
            if (paid) {
                handler.onResult(AgentResultCode.HMSAGENT_SUCCESS, new PayResultInfo());
            } else {
                handler.onResult(PAY_STATE_CANCEL, null);
            }
        }
    }
}
