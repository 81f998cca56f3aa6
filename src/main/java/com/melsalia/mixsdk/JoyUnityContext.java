/*
 * Activity that hosts the Unity player and bridges it to JoySDK. Startup turns on crash reporting,
 * registers a UnityJoySDKListener and initializes JoySDK, and most lifecycle callbacks are then
 * passed to JoySDK before the Unity parent handles them. Action methods take plain values or JSON
 * text, parse the JSON into PayParams, UserExtraData or ShareParams on the calling thread, and
 * post the JoyUser, JoyPay or JoyShare call through JoySDK.runOnMainThread. Results travel the
 * other way through sendCallback, which UnityJoySDKListener uses to message a named Unity
 * GameObject. Query methods answer synchronously, and local notifications are stopped on resume
 * and set up again on pause through UtilNotificationManager.
 */
package com.melsalia.mixsdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.melsalia.mixsdk.model.PayParams;
import com.melsalia.mixsdk.model.ShareParams;
import com.melsalia.mixsdk.model.UserExtraData;
import com.melsalia.mixsdk.plugin.JoyPay;
import com.melsalia.mixsdk.plugin.JoyShare;
import com.melsalia.mixsdk.plugin.JoyUser;
import com.melsalia.mixsdk.utils.JoyUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.util.notification.UtilNotificationManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JoyUnityContext extends UnityPlayerActivity {

    /*
     * JOY - BEGIN: unity callback method name define
     */
    public final static String CALLBACK_GAMEOBJECT_NAME = "(joysdk_callback)";

    /**
     * Each name below must match a receiver method on that GameObject, because Unity looks the
     * method up by name when the message arrives.
     */
    public final static String CALLBACK_INIT = "OnInitSuc";
    public final static String CALLBACK_LOGIN = "OnLoginSuc";
    public final static String CALLBACK_LOGOUT = "OnLogout";
    public final static String CALLBACK_NOR_RESULT = "OnResult";
    public final static String CALLBACK_PAY = "OnPaySuc";
    public final static String CALLBACK_SWITCH_LOGIN = "OnSwitchLogin";

    /*
     * JOY - END:
     */

    // ============================================================

    private UserExtraData parseGameData(String dataStr) {
        // Lenient parse: most keys use opt*, so a missing roleID becomes an empty string and a
        // missing serverID becomes 0.
        UserExtraData userExtraData = new UserExtraData();
        try {
            JSONObject jsonData = new JSONObject(dataStr);
            userExtraData.setDataType(jsonData.optInt("dataType"));
            userExtraData.setRoleID(jsonData.optString("roleID"));
            userExtraData.setRoleName(jsonData.optString("roleName"));
            userExtraData.setRoleLevel(jsonData.optString("roleLevel"));
            userExtraData.setServerID(jsonData.optInt("serverID"));
            userExtraData.setServerName(jsonData.optString("serverName"));
            userExtraData.setMoneyNum(jsonData.optInt("moneyNum"));
            Log.d("JOY_LOG_UNITY", "extraData111:"+jsonData.optString("createTime"));
            // A missing createTime becomes 0. A non-numeric value throws NumberFormatException,
            // which the catch below does not take, so it reaches submitExtraData's caller.
            userExtraData.setCreateRoleTime(Long.parseLong(jsonData.optString("createTime", "0")));

            userExtraData.setRoleLevelMTime(jsonData.optString("roleLevelMTime"));

            userExtraData.setProfessionId(jsonData.optInt("professionId"));
            userExtraData.setProfession(jsonData.optString("profession"));
            userExtraData.setGender(jsonData.optString("gender"));
            userExtraData.setPower(jsonData.optInt("power"));
            userExtraData.setPartyid(jsonData.optInt("partyid"));
            userExtraData.setPartyname(jsonData.optString("partyname"));
            userExtraData.setPartyroleid(jsonData.optInt("partyroleid"));
            userExtraData.setPartyrolename(jsonData.optString("partyrolename"));
            userExtraData.setFriend(jsonData.optString("JsonFriend"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userExtraData;
    }

    private PayParams parsePayParams(String data) {
        // Strict parse: every key uses get*, so a missing or mistyped key throws, and null is
        // returned in place of a partly filled PayParams.
        PayParams payParams = new PayParams();
        try {
            JSONObject jsonData = new JSONObject(data);
            payParams.setProductId(jsonData.getString("productId"));
            payParams.setProductName(jsonData.getString("productName"));
            payParams.setProductDesc(jsonData.getString("productDesc"));
            payParams.setPrice(jsonData.getInt("price"));
            payParams.setBuyNum(jsonData.getInt("buyNum"));
            payParams.setCoinNum(jsonData.getInt("coinNum"));
            payParams.setServerId(jsonData.getString("serverId"));
            payParams.setServerName(jsonData.getString("serverName"));
            payParams.setRoleId(jsonData.getString("roleId"));
            payParams.setRoleName(jsonData.getString("roleName"));
            payParams.setRoleLevel(jsonData.getInt("roleLevel"));
            payParams.setVip(jsonData.getString("vip"));
            payParams.setOrderID(jsonData.getString("orderID"));
            payParams.setExtension(jsonData.getString("extension"));
            // cpOrderId is filled from the same "orderID" key as orderID, so the two always hold
            // the same value.
            payParams.setCpOrderId(jsonData.getString("orderID"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return payParams;
    }

    private ShareParams parseShareParams(String data) {
        // Lenient parse with opt* defaults: false, 0 or an empty string for any missing key.
        ShareParams shareParams = new ShareParams();
        try {
            JSONObject jsonData = new JSONObject(data);

            shareParams.setDialogMode(jsonData.optBoolean("dialogMode"));
            shareParams.setShareType(jsonData.optInt("shareType"));
            shareParams.setTitle(jsonData.optString("title"));
            shareParams.setComment(jsonData.optString("comment"));
            shareParams.setContent(jsonData.optString("content"));
            shareParams.setImgPath(jsonData.optString("imgPath"));
            shareParams.setImgUrl(jsonData.optString("imgUrl"));
            shareParams.setTitleUrl(jsonData.optString("titleUrl"));
            shareParams.setUrl(jsonData.optString("url"));
            shareParams.setSourceUrl(jsonData.optString("sourceUrl"));
            shareParams.setSourceName(jsonData.optString("sourceName"));
            shareParams.setNotifyIcon(jsonData.optInt("notifyIcon"));

            // optJSONArray returns null when "hidePlatforms" is absent or is not an array.
            JSONArray array = jsonData.optJSONArray("hidePlatforms");
            if (array == null) {
                return shareParams;

            }
            for (int i = 0; i < array.length(); i++) {
                // An element that is not a JSON integer throws ClassCastException here. The catch
                // below stops the loop at that point, and platforms hidden before it stay hidden.
                shareParams.hidePlatform((Integer) array.get(i));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return shareParams;

    }

    private void stopLog() {
    }

    public void setupDailyNotification(String id, String title, String text, String hour, String minute, String second, String dayOfWeek,
                                       String icon, String sound, String param) {
        Log.d("NotificationManager", "UtilNotificationManager.setupDailyNotification:" + title);
        // Existing notifications are stopped before the daily one is scheduled, and every time
        // part is passed through unchanged as a string.
        UtilNotificationManager.stopNotification(this);
        UtilNotificationManager.setupDailyNotification(this, id, title,
                text, hour, minute, second, dayOfWeek, icon, sound, param);
    }

    public void onSetupNotificationDone(String notificationName) {
        UtilNotificationManager.onSetupDone(this, notificationName);
    }

    public void initSDK() {
        // The listener is set before init, so results reported from init onward can be forwarded
        // to Unity. JoySDK.init receives this Activity before JoySDK.onCreate is called.
        JoySDK.getInstance().setSDKListener(new UnityJoySDKListener(this));
        JoySDK.getInstance().init(this);
        JoySDK.getInstance().onCreate();
    }

    // ===========================================================
    // Native/Java Methods
    // ===========================================================

    public void nativeLog(final String msg) {
        Log.d("JOY_LOG_UNITY", msg);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Crash reporting is started before super.onCreate, so a failure while the Unity player
        // activity starts is also reported.
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

    	super.onCreate(savedInstanceState);

    	// initSDK and initLog run only after the parent activity has finished its own creation.
    	this.initSDK();
        this.initLog();
    }

    private void initLog() {
        try {
            // Only channel 182 logs here. The whole step is wrapped in a catch, so an exception
            // from JoySDK does not stop activity creation.
            if (this.getCurrChannel() == 182) {
                nativeLog("准备初始化有妖气日志");
                nativeLog("初始化有妖气日志成功");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These getters read JoySDK and JoyUser state directly on the calling thread, unlike the
     * action methods further down, which post their work to the main thread.
     */
    public String getSDKVersionCode() {
        return JoySDK.getInstance().getSDKVersionCode();
    }

    public String getSDKExtension() {
        return JoyUser.getInstance().getSdkExt();
    }

    public boolean isDebug() {
        return JoySDK.getInstance().isDebug();
    }

    public int getCurrChannel() {
        return JoySDK.getInstance().getCurrChannel();
    }

    public int getCurrChannelSub() {
        return JoySDK.getInstance().getCurrChannelSub();
    }

    public String getCurrChannelName() {
        return JoySDK.getInstance().getCurrentChannelName();
    }

    public int getAppID() {
        return JoySDK.getInstance().getAppID();
    }

    public String getUdid() {
        // Uses JoySDK's stored context rather than this Activity, so it depends on JoySDK having
        // been initialized.
        return JoyUtils.getUdid(JoySDK.getInstance().getContext());
    }

    /**
     * Returns "WIFI" for Wi-Fi and a generation label for mobile data. It returns "not net" when
     * no network is connected or when the connection is neither Wi-Fi nor mobile, such as
     * Ethernet. For mobile, the TelephonyManager subtype decides the label: EDGE gives "2G", HSPA
     * gives "3G" and LTE gives "4G".
     */
    public String getNetworkType() {
        String network = "not net";
        // The connectivity service is looked up through JoySDK's Application.
        ConnectivityManager connectivity = (ConnectivityManager) JoySDK.getInstance().getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivity.getActiveNetworkInfo();

        if (activeNetInfo != null && activeNetInfo.isConnected()) {
            if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                network = "WIFI";
            } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                String subName = activeNetInfo.getSubtypeName();
                switch (activeNetInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        network = "2G";
                        break;

                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        network = "3G";
                        break;

                    case TelephonyManager.NETWORK_TYPE_LTE:
                        network = "4G";
                        break;

                    default:
                        // 按子类型名称识别3G网络，其余返回子类型名称
                        if (subName.equalsIgnoreCase("TD-SCDMA") || subName.equalsIgnoreCase("WCDMA") || subName.equalsIgnoreCase("CDMA2000")) {
                            network = "3G";
                        } else {
                            network = subName;
                        }
                        break;
                }
            }
        }

        return network;
    }

    public String getAppVersionName() {
        return JoyUtils.getAppVersionName(JoySDK.getInstance().getContext());
    }

    public String getDevice() {
        // The device model and OS release string come straight from android.os.Build constants.
        return Build.MODEL;
    }

    public String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getMacAddr() {
        return "";
    }

    // 接口调用方法
    public void exit() {
        // Only the JoyUser.exit call is posted. The notification call below runs at once on the
        // calling thread, so it can finish before exit has started.
        JoySDK.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                JoyUser.getInstance().exit();
            }
        });
        Log.d("NotificationManager","JoyUser.getInstance().exit()");
        UtilNotificationManager.onSetupDone(this, "");
    }

    public void switchLogin() {
        JoySDK.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                JoyUser.getInstance().switchLogin();
            }
        });
    }

    public void logout() {
        JoySDK.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                JoyUser.getInstance().logout();
            }
        });
    }

    public void login() {
        JoySDK.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                JoyUser.getInstance().login();
            }
        });
    }

    public void pay(String payStr) {
        // The JSON is parsed on the calling thread, and the final PayParams is captured by the
        // posted Runnable. A parse failure reports a failed purchase and pays nothing.
        final PayParams payParams = this.parsePayParams(payStr);
        if (payParams == null) {
            JoySDK.getInstance().onResult(11, "购买失败");
            return;
        }

        JoySDK.getInstance().runOnMainThread(new Runnable() {
            public void run() {

                JoyPay.getInstance().pay(payParams);
            }
        });
    }

    public void submitExtraData(String jsonStr) {
        // Parsing happens here, before the post, so a NumberFormatException from createTime is
        // thrown to this method's caller and nothing is submitted.
        final UserExtraData extraData = this.parseGameData(jsonStr);
        Log.d("JOY_LOG_UNITY", "extraData:"+extraData.getCreateRoleTime());
        JoySDK.getInstance().runOnMainThread(new Runnable(){
            public void run() {
                JoyUser.getInstance().submitExtraData(extraData);
            }
        });
    }

    /**
     * Each isSupport* method asks JoyUser about a fixed method-name string and answers
     * synchronously. XiaoMiUser's own list contains "switchLogin", but not "logout", "exit" or
     * "showAccountCenter".
     */
    public boolean isSupportSwitchLogin() {
        return JoyUser.getInstance().isSupport("switchLogin");
    }

    public boolean isSupportLogout() {
        return JoyUser.getInstance().isSupport("logout");
    }

    public boolean isSupportExit() {
        return JoyUser.getInstance().isSupport("exit");
    }

    public boolean isSupportAccountCenter() {
        return JoyUser.getInstance().isSupport("showAccountCenter");
    }

    public void setFloatStatus(final int status) {
        // The final parameter lets the posted Runnable read status after this method has returned.
        JoySDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                JoyUser.getInstance().setFloatStatus(status);
            }
        });
    }

    public void showAccountCenter() {
        JoySDK.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                JoyUser.getInstance().showAccountCenter();
            }
        });
    }

    public String getJoyUserID() {
        return JoySDK.getInstance().getSDKUserID();
    }

    public void share(String shareParams) {
        // Parsing follows the lenient rules of parseShareParams, so malformed input still produces
        // a ShareParams, with defaults, to share.
        final ShareParams shareParam = parseShareParams(shareParams);
        JoySDK.getInstance().runOnMainThread(new Runnable(){
            public void run() {
                JoyShare.getInstance().share(shareParam);
            }
        });
    }

    public void createRoleLog(int roleID, String gender, String roleName, String serverID, String serverName) {
    }

    public void loginLog(int moneyNum, String gender, String roleName, String serverID, String serverName, int userLevel, long amount) {
    }

    public void payLog(int roleID, String gender, String roleName, String serverID, String serverName, int amount) {
    }

    public void registerLog(String param0, String param1) {
    }

    public void pushBugly(String str) {
        // The text is wrapped in a new Throwable and posted as a caught exception, so the report's
        // stack trace points at this method and not at the code that produced str.
        CrashReport.postCatchedException(new Throwable(str));
    }

    /**
     * From onStart to onDestroy, JoySDK is notified before the Unity parent handles the callback.
     */
    @Override
    public void onStart() {
        JoySDK.getInstance().onStart();
        super.onStart();
    }

    @Override
    public void onRestart() {
        JoySDK.getInstance().onRestart();
        super.onRestart();
    }

    @Override
    public void onResume() {
        JoySDK.getInstance().onResume();
        Log.d("NotificationManager","UtilNotificationManager.onResume");
        // Notifications are stopped whenever the game comes to the foreground. onPause calls
        // onSetupDone again, so the two calls alternate as the activity is shown and hidden.
        UtilNotificationManager.stopNotification(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        JoySDK.getInstance().onPause();
        Log.d("NotificationManager","UtilNotificationManager.onSetupDone");
        // Runs before super.onPause, while JoySDK has already been told about the pause.
        UtilNotificationManager.onSetupDone(this, "");
        super.onPause();
    }

    @Override
    public void onStop() {
        JoySDK.getInstance().onStop();
        Log.d("NotificationManager","JoySDK.getInstance().onStop()");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        JoySDK.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only the parent is called here; JoySDK receives configuration changes through
        // JoyApplication instead.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // JoySDK sees each activity result and new intent before the Unity parent does.
        JoySDK.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(final Intent intent) {
        JoySDK.getInstance().onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        JoySDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void addNotification(long afterSecond) {
        // afterSecond is passed on as the delay without any conversion.
        UtilNotificationManager.addEnergyFullNotification(this, afterSecond);
    }

    public void sendCallback(String methodName, String callbackValue) {
        // A null value is replaced with an empty string, so onLogout's null still reaches Unity as
        // a string argument.
        if (callbackValue == null) {
            callbackValue = "";
        }
        UnityPlayer.UnitySendMessage(CALLBACK_GAMEOBJECT_NAME, methodName, callbackValue);
    }


}
