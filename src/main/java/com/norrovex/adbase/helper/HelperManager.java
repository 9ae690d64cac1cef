/*
 * Holds one process-wide instance that decides whether the optional logging helper runs, and
 * passes calls on to it. init reads the helper flag and runs the secret-key check, which also
 * stores the Context. If the helper is still enabled, init loads the helper class by reflection
 * and initialises it with the parameters built in getExtraData. The forwarding methods return
 * quietly while the helper is disabled or not yet loaded, and turn any helper failure into a
 * RuntimeException. Firebase remote config is kept in memory and in preferences through the stored
 * Context, so init must run before either config method.
 */
package com.norrovex.adbase.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.norrovex.adbase.builder.ADSDKBuilder;
import com.norrovex.adbase.callback.OnSendFirebaseListener;
import com.norrovex.adbase.callback.OnSendLogListener;
import com.norrovex.adbase.util.ADLog;
import com.norrovex.adbase.util.ADSPUtils;
import com.norrovex.adbase.util.Base64Utils;
import com.norrovex.adbase.util.MsgUtils;
import com.norrovex.adbase.util.RSAUtils;

import java.lang.reflect.Type;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.HashMap;

/**
 * 核心辅助 SDK 管理类
 */
public class HelperManager {
    public Context context;
    public boolean enabled = true;
    /**
     * Marked volatile so the double-checked locking in getInstance only publishes a fully
     * constructed instance to other threads.
     */
    public static volatile HelperManager instance = null;
    public IADLogHelper logHelper;
    public OnSendLogListener aliLogListener;
    public OnSendFirebaseListener firebaseListener;
    public HashMap<String, String> firebaseRemoteConfigs;

    public static HelperManager getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (HelperManager.class) {
                if (instance == null) {
                    instance = new HelperManager();
                }
            }
        }
        return instance;
    }

    private HelperManager() {

    }

    /**
     * 验证秘钥
     *
     * @param secret 秘钥，为空时从 meta-data 读取
     */
    private boolean checkSecretKey(Context context, String secret) {
        // This is the only place context is assigned, and the preference reads and writes further
        // down depend on it.
        this.context = context;
        // An empty secret falls back to the manifest meta-data entry. A missing meta-data bundle,
        // a missing or empty entry, or a failed package lookup all return false, which counts as
        // an invalid key.
        if (TextUtils.isEmpty(secret)) {
            try {
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (null == applicationInfo.metaData) {
                    return false;
                }

                secret = applicationInfo.metaData.getString("com.norrovex.ad.sdk.SecretKey");
                if (TextUtils.isEmpty(secret)) {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }
        // The check is a round trip: a fixed string is encrypted with the embedded public key,
        // Base64-encoded and decoded, then decrypted with the private key parsed from the secret.
        // It only matches when the secret is the private half of that RSA pair. Any parse or
        // crypto exception is caught and returns false.
        try {
            ADLog.w("SDK closing helper ability : checking key...");
            // 公钥
            String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCutonmm97JqzCjuyUS9l3RThC7\n" +
                    "5Z5eBpg2nOIbzWaqc/FGjoZDHJfXWTjOzrw14CgjxlEybAoMLwGARP1AmyKwONhL\n" +
                    "K7izZLwSXOF4276+lqqG11cD/LQv3c9BxEXUs1cA6K/zs/HefDEYYmbSyg1lLbvt\n" +
                    "orARn9Lh2Gxh1rmdmwIDAQAB";
            PublicKey previousCommonKey = RSAUtils.loadPublicKey(publicKey);
            PrivateKey newPrivateKey = RSAUtils.loadPrivateKey(secret);
            String appSecret = "LUMEN-AD-SDK";
            byte[] bytes = RSAUtils.encryptData(appSecret.getBytes(), previousCommonKey);//公钥加密
            String encodeBs64 = Base64Utils.encode(bytes);
            byte[] decode = Base64Utils.decode(encodeBs64);
            byte[] web_data = RSAUtils.decryptData(decode, newPrivateKey);//私钥解密
            String netData = new String(web_data);
            return TextUtils.equals(appSecret, netData);
        } catch (Exception ignored) {
            ADLog.w("SDK closing helper ability : invalid key!");
            return false;
        }
    }

    /**
     * 校验参数
     *
     * @param name  ：参数 key
     * @param value 参数 value
     */
    private void checkValueNotNull(Context context, String name, String value) {
        // The literal text "null" counts as missing, as does an empty value. After the toast the
        // NullPointerException propagates, and inside init it is caught and rethrown as init's
        // RuntimeException.
        if (TextUtils.isEmpty(value) || TextUtils.equals("null", value)) {
            Toast.makeText(context, "请填写 " + name + "参数", Toast.LENGTH_SHORT).show();
            Log.e("LUMEN-AD", name + "app name must not be null");
            throw new NullPointerException(name + "app name must not be null");
        }
    }

    private HashMap<String, String> getExtraData(ADSDKBuilder builder) {
        String channel = builder.getApkChannel();
        String appName = builder.getHelperBuilder().getAppName();
        String gameid = builder.getHelperBuilder().getGameId();
        boolean isHwApp = builder.getHelperBuilder().isHwApp();
        // The keys below are put into the map obtained from the helper builder, so they replace
        // any entries of the same name the caller placed there.
        HashMap<String, String> realExtraData = builder.getHelperBuilder().getExtraData();
        checkValueNotNull(builder.getContext(), "channel", channel);
        checkValueNotNull(builder.getContext(), "appName", appName);
        checkValueNotNull(builder.getContext(), "gameid", gameid);
        // 辅助 SDK get 参数的 key
        realExtraData.put("channel", channel);
        // The channel is sent under two keys, "channel" and "apk_channel", with the same value.
        realExtraData.put("apk_channel", channel);
        realExtraData.put("app", appName);
        realExtraData.put("gameid", gameid);
        realExtraData.put("isHwApp", isHwApp ? "1" : "0");
        realExtraData.put("enable_ali_log", builder.getHelperBuilder().isAliLogEnable() ? "1" : "0");
        // 渠道包判断是否开启后台提交任务功能
        boolean enable_submit_task = builder.getHelperBuilder().isSubmitTaskEnable() && !isHwApp;
        realExtraData.put("enable_submit_task", enable_submit_task ? "1" : "0");
        return realExtraData;
    }

    public void init(ADSDKBuilder adSDKBuilder) {
        // If the helper flag is true, the helper stays enabled whatever the key check returns. If
        // the flag is false, a valid key keeps it closed, while an invalid or missing key turns it
        // back on. The key check runs in every case because it also stores the context.
        enabled = adSDKBuilder.getHelperBuilder().isHelperEnable();
        boolean checkKeyRs = checkSecretKey(adSDKBuilder.getContext(), adSDKBuilder.getHelperBuilder().getSecretKey());
        if (!enabled) {
            enabled = !checkKeyRs;
        }
        if (!enabled) {
            ADLog.w("SDK closing helper ability : closed successful");
            return;
        }
        try {
            // The implementation is found by class name at runtime, so its module must be on the
            // classpath. A missing class, a failed instantiation or cast, missing parameters from
            // getExtraData, or an error in initSDK all end in the same RuntimeException.
            Class<?> kClazz = Class.forName("com.norrovex.ad.helper.ADHelper");
            logHelper = (IADLogHelper) kClazz.newInstance();
            logHelper.initSDK(adSDKBuilder.getContext(), getExtraData(adSDKBuilder));
        } catch (Exception ex) {
            ADLog.e("调用 init 异常，请在模块中依赖核心广告辅助 SDK 以保证广告 SDK 正常初始化 : " + MsgUtils.getError(ex));
            throw new RuntimeException("please dependency lumenadlog sdk module");
        }
    }

    /**
     * This is true until init has loaded a helper, so the forwarding methods do nothing instead of
     * dereferencing a null helper.
     */
    private boolean isLogHelperUnEnable() {
        return !enabled || (null == logHelper);
    }

    /**
     * The listeners are only stored and returned here; nothing in this class calls them.
     */
    public void registerAliLogListener(OnSendLogListener aliLogListener) {
        this.aliLogListener = aliLogListener;
    }

    public OnSendLogListener getAliLogListener() {
        return aliLogListener;
    }

    public void registerFirebaseListener(OnSendFirebaseListener onSendFirebaseListener) {
        this.firebaseListener = onSendFirebaseListener;
    }

    public OnSendFirebaseListener getSendFirebaseListener() {
        return firebaseListener;
    }

    /**
     * Clears only the Firebase listener; the log listener has its own method below.
     */
    public void unRegisterAliFirebaseListener() {
        firebaseListener = null;
    }

    public void unRegisterAliLogListener() {
        aliLogListener = null;
    }

    public void appendUserInfo(HashMap<String, String> userInfo) {
        // Null or empty maps are dropped before they reach the helper.
        if (isLogHelperUnEnable() || null == userInfo || userInfo.isEmpty()) {
            return;
        }

        try {
            logHelper.appendUserInfo(userInfo);
        } catch (Exception ex) {
            ADLog.e("调用 appendUserInfo 异常，请在模块中依赖核心广告辅助 SDK 以保证广告 SDK 正常初始化 : " + MsgUtils.getError(ex));
            throw new RuntimeException("please dependency lumenadlog sdk module");
        }
    }

    public void starryLog(String logKey, String content, HashMap<String, String> extraData) {
        // Unlike the other forwarding methods, this one passes null or empty extraData on to the
        // helper.
        if (isLogHelperUnEnable()) {
            return;
        }

        try {
            logHelper.starryLog(logKey, content, extraData);
        } catch (Exception ex) {
            ADLog.e("调用 starryLog 异常，请在模块中依赖核心广告辅助 SDK 以保证广告 SDK 正常初始化 : " + MsgUtils.getError(ex));
            throw new RuntimeException("please dependency lumenadlog sdk module");
        }
    }

    /**
     * 添加参数
     */
    public void addExtraData(HashMap<String, String> extraData) {
        if (isLogHelperUnEnable() || null == extraData || extraData.isEmpty()) {
            return;
        }

        try {
            logHelper.addExtraData(extraData);
        } catch (Exception ex) {
            ADLog.e("调用 addExtraData 异常，请在模块中依赖核心广告辅助 SDK 以保证广告 SDK 正常初始化 : " + MsgUtils.getError(ex));
            throw new RuntimeException("please dependency lumenadlog sdk module");
        }
    }

    public void submitTask(HashMap<String, String> taskData) {
        if (isLogHelperUnEnable() || null == taskData || taskData.isEmpty()) {
            return;
        }

        try {
            logHelper.submitTask(taskData);
        } catch (Exception ex) {
            ex.printStackTrace();
            ADLog.e("调用 submitTask 异常，请在模块中依赖核心广告辅助 SDK 以保证广告 SDK 正常初始化 : " + MsgUtils.getError(ex));
            throw new RuntimeException("please dependency lumenadlog sdk module");
        }
    }

    public void addRemoteConfigFromFirebase(HashMap<String, String> remoteConfig) {
        // Config is ignored while the helper is disabled, and null or empty input is ignored too,
        // so nothing is stored in either case.
        if (isLogHelperUnEnable()) {
            return;
        }

        if (null == remoteConfig || remoteConfig.isEmpty()) {
            return;
        }

        // The in-memory map is replaced as a whole, and the same map is written to preferences so
        // getFirebaseRemoteConfigs can restore it after a restart.
        this.firebaseRemoteConfigs = remoteConfig;
        ADSPUtils.getInstance(context).putObject("ad_remote_fb_config", this.firebaseRemoteConfigs);
        ADLog.logPrivacy("LUMEN-AD-FB-CONFIG", null == this.firebaseRemoteConfigs ? "" : firebaseRemoteConfigs.toString());
    }


    public HashMap<String, String> getFirebaseRemoteConfigs() {
        // This method does not check enabled. It returns the cached map if it is non-empty,
        // otherwise it reloads from preferences, so every call made while the cache is empty reads
        // storage again.
        if (null != firebaseRemoteConfigs && !firebaseRemoteConfigs.isEmpty()) {
            return firebaseRemoteConfigs;
        }

        try {
            // The TypeToken carries the generic map type so Gson can deserialise the stored value
            // as a HashMap of strings.
            Type t = new TypeToken<HashMap<String, String>>() {
            }.getType();
            firebaseRemoteConfigs = (HashMap<String, String>) ADSPUtils.getInstance(context).getObject("ad_remote_fb_config", t);
        } catch (Exception ex) {
            // On a read failure the previous value, null or empty, is returned unchanged.
            ex.printStackTrace();
        }
        return firebaseRemoteConfigs;
    }
}
