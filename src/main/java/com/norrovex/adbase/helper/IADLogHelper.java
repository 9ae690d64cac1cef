package com.norrovex.adbase.helper;

import android.content.Context;

import java.util.HashMap;

/**
 * 日志采集辅助类，核心广告 SDK 依赖 日志分割的辅助 SDK
 */
public interface IADLogHelper {
    /**
     * 添加 get 参数
     */
    void addExtraData(HashMap<String, String> extraData);

    /**
     * 添加用户信息
     */
    void appendUserInfo(HashMap<String, String> userInfo);

    /**
     * The map passed here already carries channel, app, gameid and the feature flags that
     * HelperManager added.
     */
    void initSDK(Context context, HashMap<String, String> extraData);

    /**
     * 记录内容
     *
     * @param logKey       ：log key
     * @param content      ：文本内容
     * @param customParams ：自定义内容参数
     */
    void starryLog(String logKey, String content, HashMap<String, String> customParams);

    /**
     * 发送任务完成异步请求
     */
    void submitTask(HashMap<String, String> taskInfo);
}
