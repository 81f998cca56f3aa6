/*
 * Drives a JoyUnityContext that Robolectric builds before each test through login, purchase, extra
 * data, sharing, channel queries and crash reporting. It checks what reached the game through the
 * messages that UnityPlayer keeps in its static list. Building the activity already sends two
 * messages, so each test's own messages start at index 2. The MiCommplatform on the classpath
 * answers login from system properties, which are cleared after each test, and answers every
 * purchase as unpaid unless a test puts a paying subclass into its static instance field.
 */
package com.melsalia.mixsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class JoyUnityContextTest {
    /**
     * A purchase with price 6 and orderID "order-1". The paid test expects these to reach
     * MiBuyInfo as amount 6 and cpOrderId "order-1".
     */
    private static final String PAY = "{\"productId\":\"gem60\",\"productName\":\"60 gems\",\"productDesc\":\"gems\","
            + "\"price\":6,\"buyNum\":1,\"coinNum\":60,\"serverId\":\"1\",\"serverName\":\"S1\",\"roleId\":\"r1\","
            + "\"roleName\":\"Hero\",\"roleLevel\":10,\"vip\":\"0\",\"orderID\":\"order-1\",\"extension\":\"\"}";

    /**
     * A new activity is built for each test by start.
     */
    private JoyUnityContext activity;

    @Before
    public void start() {
        // The crash reporter's uploads go to this machine, where nothing listens.
        CrashReport.setServerUrl("http://127.0.0.1:1/");
        // The list is static and outlives a test, so it is cleared before the build. That way
        // indexes 0 and 1 are always the init messages.
        UnityPlayer.messages.clear();
        activity = Robolectric.buildActivity(JoyUnityContext.class).setup().get();
    }

    @After
    public void clearLogin() {
        // System properties are shared by the whole JVM. A uid left set would make the next test's
        // miLogin succeed.
        System.clearProperty("xiaomi.login.uid");
        System.clearProperty("xiaomi.login.code");
    }

    /**
     * Joins method and value and drops the game object, so {obj, "OnInitSuc", "init success"}
     * reads "OnInitSuc init success".
     */
    private String sent(int index) {
        String[] message = UnityPlayer.messages.get(index);
        return message[1] + " " + message[2];
    }

    @Test
    public void startReportsInitToUnity() {
        assertEquals("OnResult {\"code\":1,\"msg\":\"init success\"}", sent(0));
        assertEquals("OnInitSuc init success", sent(1));
        assertEquals(JoyApplication.class, activity.getApplication().getClass());
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
    }

    @Test
    public void loginAndSwitchLoginReportTheUser() throws Exception {
        // No xiaomi.login.code is set, so miLogin's code defaults to 0 (success) with account uid
        // 10086.
        System.setProperty("xiaomi.login.uid", "10086");
        activity.login();
        // The login adds two messages: an OnResult with code 4 at index 2 and OnLoginSuc at index
        // 3, whose userID and sdkUserID both carry the uid.
        assertTrue(sent(2).startsWith("OnResult {\"code\":4,"));
        assertTrue(sent(3), sent(3).startsWith("OnLoginSuc {\"isSuc\":true,\"userID\":\"10086\",\"sdkUserID\":\"10086\""));
        assertEquals("10086", activity.getJoyUserID());

        System.setProperty("xiaomi.login.uid", "10087");
        activity.switchLogin();
        // switchLogin adds another pair at indexes 4 and 5, and the second one carries the new
        // uid.
        assertTrue(sent(5), sent(5).contains("\"userID\":\"10087\""));
        assertEquals("10087", activity.getJoyUserID());
    }

    @Test
    public void cancelledOrFailedLoginReportsFiveAndRunningLoginNothing() {
        // With no uid, the code defaults to -12, which is reported as code 5.
        activity.login();
        assertEquals("OnResult {\"code\":5,\"msg\":\"登录取消\"}", sent(2));
        // Code -102 is also reported as code 5, but with a different msg.
        System.setProperty("xiaomi.login.code", "-102");
        activity.login();
        assertEquals("OnResult {\"code\":5,\"msg\":\"登录失败\"}", sent(3));
        // Code -18006 sends nothing, so the count stays at the four messages so far.
        System.setProperty("xiaomi.login.code", "-18006");
        activity.login();
        assertEquals(4, UnityPlayer.messages.size());
    }

    @Test
    public void unpaidPurchaseReportsEleven() {
        // The default miUniPay answers -18003, which pay turns into code 11.
        activity.pay(PAY);
        assertEquals("OnResult {\"code\":11,\"msg\":\"购买失败\"}", sent(2));
    }

    /** The billing stand-in answers unpaid; here, among the tests alone, a platform that pays. */
    static class PayingPlatform extends MiCommplatform {
        /**
         * Holds the order that reached billing. It stays null if pay fails before calling
         * miUniPay.
         */
        MiBuyInfo bought;

        @Override
        public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
            bought = buyInfo;
            // Code 0 is what the test expects pay to report as code 10.
            listener.finishPayProcess(0);
        }
    }

    @Test
    public void paidPurchaseReportsTenWithTheOrder() {
        PayingPlatform platform = new PayingPlatform();
        // Replaces the private static field that getInstance returns, so the activity's pay
        // reaches this subclass.
        ReflectionHelpers.setStaticField(MiCommplatform.class, "instance", platform);
        activity.pay(PAY);
        assertEquals("OnResult {\"code\":10,\"msg\":\"购买成功\"}", sent(2));
        // MiBuyInfo has no getters, so its fields are read by name through reflection.
        assertEquals(6, (int) ReflectionHelpers.getField(platform.bought, "amount"));
        assertEquals("order-1", ReflectionHelpers.getField(platform.bought, "cpOrderId"));
    }

    @Test
    public void purchaseWithAMistypedPriceFailsAndPaysNothing() {
        PayingPlatform platform = new PayingPlatform();
        ReflectionHelpers.setStaticField(MiCommplatform.class, "instance", platform);
        // The price becomes the string "six". Code 11 with a null order shows that pay gave up
        // before calling billing.
        activity.pay(PAY.replace("\"price\":6", "\"price\":\"six\""));
        assertEquals("OnResult {\"code\":11,\"msg\":\"购买失败\"}", sent(2));
        assertEquals(null, platform.bought);
    }

    @Test
    public void extraDataIsReadAndABadCreateTimeReachesTheCaller() {
        // Clearing the log makes the indexes below count only this test's entries.
        ShadowLog.clear();
        activity.submitExtraData("{\"roleID\":\"r1\",\"createTime\":\"1766534400\"}");
        activity.submitExtraData("{\"roleID\":\"r1\"}");
        // Each call logs two entries under the tag, and the second one carries createTime. Index 1
        // belongs to the first call and index 3 to the second, where a missing createTime reads as
        // 0.
        assertEquals("extraData:1766534400", ShadowLog.getLogsForTag("JOY_LOG_UNITY").get(1).msg);
        assertEquals("extraData:0", ShadowLog.getLogsForTag("JOY_LOG_UNITY").get(3).msg);
        try {
            activity.submitExtraData("{\"createTime\":\"yesterday\"}");
            // Reached only if submitExtraData returns instead of letting the parse error through.
            throw new AssertionError("no NumberFormatException");
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    public void shareStartsTheChooserWithTheText() {
        // A hidePlatforms array that mixes a number and a string is accepted without error.
        activity.share("{\"title\":\"Join me\",\"content\":\"Play with me\",\"url\":\"https://example.com/g\",\"hidePlatforms\":[1,\"x\"]}");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("Join me", shared.getStringExtra(Intent.EXTRA_SUBJECT));
        // The title becomes the subject, and the text is the content, a space and the url.
        assertEquals("Play with me https://example.com/g", shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void userCallsAndSupportQueriesFollowTheChannel() {
        activity.logout();
        activity.setFloatStatus(1);
        activity.showAccountCenter();
        activity.exit();
        // None of the four calls sends a message, so only the two from setup remain.
        assertEquals(2, UnityPlayer.messages.size());
        assertTrue(activity.isSupportSwitchLogin());
        assertFalse(activity.isSupportLogout());
        assertFalse(activity.isSupportExit());
        assertFalse(activity.isSupportAccountCenter());
    }

    @Test
    public void valueQueriesAnswerFromTheConfig() {
        assertEquals("1.0", activity.getSDKVersionCode());
        assertEquals("", activity.getSDKExtension());
        assertTrue(activity.isDebug());
        assertEquals(1, activity.getCurrChannel());
        assertEquals(0, activity.getCurrChannelSub());
        assertEquals("xiaomi", activity.getCurrChannelName());
        assertEquals(1, activity.getAppID());
        assertEquals("1.0", activity.getAppVersionName());
        assertNotEquals("", activity.getNetworkType());
    }

    @Test
    public void pushBuglyUploadsAReport() throws Exception {
        // Port 0 takes any free port, bound to loopback only.
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        BlockingQueue<String> uploads = new LinkedBlockingQueue<String>();
        // Queues only the first line of each connection, which is the HTTP request line. The loop
        // ends when closing the server makes accept throw.
        Thread collector = new Thread(() -> {
            try {
                while (true) {
                    Socket socket = server.accept();
                    uploads.add(new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine());
                    socket.close();
                }
            } catch (Exception closed) {
            }
        });
        collector.start();
        // Sends the crash reporter's uploads to the collector from now on.
        CrashReport.setServerUrl("http://127.0.0.1:" + server.getLocalPort() + "/");
        // Uploads from the start are let through first.
        while (uploads.poll(3, TimeUnit.SECONDS) != null) {
        }
        activity.pushBugly("caught in the game");
        // Waits up to 15 seconds for the upload that pushBugly causes.
        String upload = uploads.poll(15, TimeUnit.SECONDS);
        server.close();
        // On failure the message shows the line that was received, or "null" if none came.
        assertTrue(String.valueOf(upload), upload != null && upload.startsWith("POST /?aid="));
    }
}
