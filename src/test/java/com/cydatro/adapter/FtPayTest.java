/*
 * Robolectric tests of the Manager's login and payment through the HMS agent. The login path reads
 * the system properties hms.playerId, hms.loginCode and hms.adult, which the tests set to steer
 * it. Login results are posted to the main looper, so each test idles it before asserting.
 */
package com.cydatro.adapter;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;

import com.huawei.android.hms.agent.HMSAgent;
import com.soldator.music.Engine;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FtPayTest {
    private Activity activity;

    @Before
    public void start() throws Exception {
        // After a successful login the name the engine reads is this player id, as the age test
        // shows.
        System.setProperty("hms.playerId", "p-9");
        activity = Engine.start();
    }

    @After
    public void clear() {
        // Cleared after each test so that a failure code or an age value does not carry over to
        // the next test.
        System.clearProperty("hms.loginCode");
        System.clearProperty("hms.adult");
    }

    @Test
    public void eachLoginFailureCodeSetsTheNameAndAgeTheEngineReads() {
        // Each row holds a login code, the name expected and the verified info expected. For
        // example, 7001 clears the name and gives "-1", while 7004 and 7012 leave thirdAge's "x"
        // in place.
        String[][] cases = {{"7001", "", "-1"}, {"7004", "1", "x"}, {"7012", "1", "x"}, {"7014", "1", "0"}, {"9999", "1", "0"}};
        for (String[] c : cases) {
            System.setProperty("hms.loginCode", c[0]);
            // Resetting thirdAge shows, row by row, whether that code overwrites it.
            Manager.getInstance().thirdAge = "x";
            Manager.login();
            idleMainLooper();
            assertEquals(c[0], c[1], Manager.getName2());
            assertEquals(c[0], c[2], Manager.getVerifiedInfo());
        }
        // Only the last toast is checked: the unknown code 9999 shows the generic failure text
        // with the code appended.
        assertEquals("登录失败,请重新登录errorCode:9999", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void realNameAgeGroupsAndTheVerificationScreen() {
        System.setProperty("hms.adult", "0");
        Manager.login();
        idleMainLooper();
        // hms.adult "0" gives the age group "17".
        assertEquals("17", Manager.getVerifiedInfo());
        assertEquals("p-9", Manager.getName2());
        // A second read gives "", so the name is cleared once it has been read.
        assertEquals("", Manager.getName2());
        System.setProperty("hms.adult", "-1");
        Manager.login();
        idleMainLooper();
        // hms.adult "-1" opens the verification screen with request code 1000.
        assertEquals(1000, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void paidPaymentTellsTheEngine() throws Exception {
        // paid is a private static flag set through reflection; the finally block resets it so
        // later tests see an unpaid agent.
        Field paid = HMSAgent.Pay.class.getDeclaredField("paid");
        paid.setAccessible(true);
        paid.set(null, true);
        try {
            Manager.pay("4", "ORD-4", "sid", "host", "att", "1", "Gem");
            idleMainLooper();
            // The engine gets code 1, msg 4 from the first argument and an empty order.
            assertEquals(asList("notifyPay(1,4,)"), Engine.callbacks);
        } finally {
            paid.set(null, false);
        }
    }
}
