/*
 * Shows a version and device diagnostics screen. The content view is inflated with a title bar
 * built from a TitleBarConfig. initView fills a single TextView with lines for release readiness,
 * environment, build time, package version, channel and device identifiers. canGoOnline runs first
 * because it also fills devLog, which is appended at the end only for a debuggable build. Any
 * exception while building the text is printed, and the view is left without that text.
 */
package com.soldalin.android.ui.me;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import base.framework.core.ui.titlebar.TitleBarConfig;

import com.lorlelor.xxzc.R;
import com.norrovex.core.base.BaseActivity;
import com.norrovex.lib.storage.KeyValueStore;
import com.soldalin.android.util.AndroidIdUtils;
import com.soldalin.android.util.DeviceInfo;
import com.soldalin.android.util.DeviceUtils;
import com.soldalin.android.ui.web.ThirdPartTitleBar;

public class VersionInfoActivity extends BaseActivity {

    /**
     * Notes explaining why the build cannot go online; only canGoOnline sets it, and only for a
     * debuggable app, so otherwise it stays null.
     */
    private String devLog;
    private TextView contentText;

    public void initTitleBar(TitleBarConfig config) {
        config.setTitle("版本信息");
    }

    @Override
    public View createContentView(ViewGroup viewGroup, LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.activity_version_info, viewGroup, false);
        TitleBarConfig titleBarConfig = new TitleBarConfig();
        initTitleBar(titleBarConfig);
        ViewGroup titleGroup = view.findViewById(R.id.flTitleBar);
        // The title bar's layout is inflated into flTitleBar and attached, then bound to this
        // activity with the config carrying the page title.
        ThirdPartTitleBar titleBar = ThirdPartTitleBar.ThirdPartTitleBarFactory.create();
        layoutInflater.inflate(titleBar.layoutId(), titleGroup, true);
        titleBar.bind(this, titleGroup, titleBarConfig);
        return view;
    }

    @Override
    public com.norrovex.core.base.BasePresenter createPresenter() {
        // This screen uses no presenter.
        return null;
    }


    @Override
    public void initView(View view, Bundle bundle) {
        contentText = findViewById(R.id.tvContent);


        try {
            StringBuilder builder = new StringBuilder();

            boolean isCanGoOnline = canGoOnline();
            // Example: on a debuggable build this line shows the not-ready label, and devLog
            // already holds the development-build note.
            builder.append(String.format("[可否上线] %s \n", isCanGoOnline ? "可上线" : "不可上线"));

            // 接口环境
            builder.append(String.format("[接口环境] %s \n", "正式环境"));

            // 编译时间
            builder.append(String.format("[发布时间] %s \n", DeviceInfo.getBuildTimeValue()));

            // 版本号
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            if (packageInfo != null) {
                builder.append(String.format("[市场版本号] %s \n", packageInfo.versionCode));
                builder.append(String.format("[市场版本名] %s \n", packageInfo.versionName));
            }

            builder.append(String.format("[市场渠道] %s \n", DeviceInfo.channel));
            builder.append("--------------------------------------\n");

            String androidId = AndroidIdUtils.getAndroidId(this);

            // %1s and %2s are plain %s with minimum widths of 1 and 2 characters, so a
            // one-character value in the second slot is padded to a leading space, e.g. "1" prints
            // as " 1".
            builder.append(String.format("[ API_APP ] %1s, %2s\n",
                    "1",
                    DeviceInfo.getVersionName()));
            builder.append(String.format("[ PHONE_SDK_SYS ] %1s, %2s \n", Build.VERSION.SDK_INT, Build.VERSION.RELEASE));
            builder.append(String.format("[ PHONE_MANU_MODEL ] %1s, %2s \n", Build.MANUFACTURER, Build.MODEL));
            builder.append(String.format("[ PHONE_MODEL ] %s \n", Build.MODEL));
            builder.append(String.format("[ PHONE_HARDWARE ] %s \n", Build.HARDWARE));
            builder.append(String.format("[ DEBUG & LOG ] %1s,%2s \n", false, false));
            builder.append(String.format("[ IMEI ] %1s \n", DeviceInfo.getDeviceIdMd5()));
            builder.append(String.format("[ OAID ] %1s \n", KeyValueStore.getInstance().getString("device_oaid")));
            builder.append(String.format("[ MAC ] %1s \n", DeviceUtils.getMacAddress(getContext())));
            // An empty or null Android ID prints as blank; passing null to String.format would
            // print the word null.
            builder.append(String.format("[ ANDROID_ID ] %1s \n", TextUtils.isEmpty(androidId) ? "" : androidId));
            builder.append(String.format("[ AD_CLOSE ] %1s \n", false));

            // The log section appears only when the build cannot go online and notes were
            // recorded.
            if (!isCanGoOnline && !TextUtils.isEmpty(devLog)) {
                builder.append("--------------------------------------\n");
                builder.append("[LOG]: \n");
                builder.append(devLog + "\n");
            }

            contentText.setText(builder.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 当前版本是否可以上线, 开发包不可上线
     *
     * @return 是否可以上线
     */
    private boolean canGoOnline() {
        boolean canGoOnline;
        StringBuilder builder = new StringBuilder();

        // 发布当前端的配置
        canGoOnline = !DeviceInfo.isDebuggable(getApplication());
        if (!canGoOnline) {
            builder.append("发布配置: 当前为开发包\n");
        }


        // devLog is written only when the check fails, so on a release build it stays null and no
        // log section is shown.
        if (!canGoOnline) {
            devLog = builder.toString();
        }

        return canGoOnline;
    }
}
