/*
 * Shows a download confirmation dialog for an app package. Construction builds the views, and each
 * show() requests app details from the given URL, parses the JSON reply, and fills in the name,
 * version, developer, icon, publish time, permission titles and privacy link. The close and
 * confirm buttons report onCancel or onConfirm to the DownloadConfirmCallBack and dismiss the
 * dialog, and cancel() reports onCancel as well. The orientation, read once at construction, picks
 * both the background and whether the window sits at the bottom in portrait or on the right in
 * landscape.
 */
package com.norrovex.ad.gdt;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.squareup.picasso.Picasso;
import com.norrovex.ad.gdt.util.NetworkRequestAsyncTask;
import com.norrovex.ad.gdt.util.PxUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadApkConfirmDialog extends Dialog implements View.OnClickListener {

    /**
     * Used to inflate views, start the privacy link activity and measure the screen.
     */
    public Context context;

    public DownloadConfirmCallBack callBack;
    public String url;

    public ImageView closeButton, iconView;

    public TextView titleView, nameView, versionView, authorView, detailView, detailTextView, privacyView;
    public ViewGroup contentLayout;

    public Button confirmButton, reloadButton;

    public ProgressBar progressBar;

    /**
     * Result of the last completed request. It stays null until a reply with ret 0 and a data
     * object arrives, and onClick checks it before opening the privacy link.
     */
    public DownloadConfirmHelper.ApkInfo apkInfo;

    /**
     * 屏幕展示方向
     */
    public int orientation;

    public DownloadApkConfirmDialog(Context context1, String url, DownloadConfirmCallBack callback) {
        super(context1, R.style.DownloadConfirmDialogFullScreen);
        initialize(context1, callback, url);
    }

    /**
     * 初始化
     *
     * @param context1 上下文
     * @param callback 回调
     * @param url      网址
     */
    private void initialize(Context context1, DownloadConfirmCallBack callback, String url) {
        context = context1;
        this.callBack = callback;
        this.url = url;
        // Captured only here, so later rotations do not update it. A value other than portrait or
        // landscape leaves both the background and the window layout at their defaults.
        orientation = context1.getResources().getConfiguration().orientation;
        // Must run before initViews, because Android accepts window feature requests only before
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        initViews();
    }

    /**
     * 初始化视图
     */
    public final void initViews() {
        // Every id looked up here must exist in the inflated layouts, since the returned views are
        // used without null checks.
        setContentView(R.layout.download_confirm_dialog);
        titleView = findViewById(R.id.tvTitle);
        View root = findViewById(R.id.download_confirm_root);

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            root.setBackgroundResource(R.drawable.download_confirm_background_portrait);//竖屏
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            root.setBackgroundResource(R.drawable.download_confirm_background_landscape);//横屏
        }
        closeButton = (ImageView) findViewById(R.id.download_confirm_close);
        closeButton.setOnClickListener(this);

        reloadButton = (Button) findViewById(R.id.download_confirm_reload_button);
        reloadButton.setOnClickListener(this);

        confirmButton = (Button) findViewById(R.id.download_confirm_confirm);
        confirmButton.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.download_confirm_progress_bar);
        contentLayout = (ViewGroup) findViewById(R.id.download_confirm_content);
        FrameLayout holder = (FrameLayout) findViewById(R.id.download_confirm_holder);
        ScrollView scrollView = new ScrollView(context);

        // The ScrollView only supplies layout parameters during inflation. The view is then added
        // to it so the app details scroll inside the holder frame.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_center, scrollView, false);

        iconView = (ImageView) view.findViewById(R.id.ivIcon);
        nameView = (TextView) view.findViewById(R.id.tvName);
        versionView = (TextView) view.findViewById(R.id.tvVersion);
        authorView = (TextView) view.findViewById(R.id.tvAuth);

        detailView = (TextView) view.findViewById(R.id.tvDetail);
        privacyView = view.findViewById(R.id.tvXieyi);
        detailTextView = (TextView) view.findViewById(R.id.tvDetailText);
        //点击查看详情之后
        detailTextView.setVisibility(View.GONE);
        detailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailView.setVisibility(View.GONE);
                detailTextView.setVisibility(View.VISIBLE);
            }
        });
        scrollView.addView(view);
        holder.addView(scrollView);
    }

    @Override
    public void cancel() {
        // Back presses and touches outside the dialog arrive here as cancellations, so the
        // callback hears of those as well as of the close button.
        super.cancel();
        if (callBack != null) {
            callBack.onCancel();
        }
    }

    @Override
    public void onClick(View v) {
        // Close and confirm fall through to dismiss() at the end, while reload, privacy and any
        // other view return early so the dialog stays open. dismiss() does not pass through
        // cancel(), so the close button fires onCancel only once.
        if (v == closeButton) {
            if (callBack != null) {
                callBack.onCancel();
            }
        } else if (v == confirmButton) {
            if (callBack != null) {
                callBack.onConfirm();
            }
        } else if (v == reloadButton) {
            loadApkInfo(url);
            return;
        } else if (v == privacyView) {
            if (apkInfo != null) {
                if (context != null) {
                    try {
                        String appurl = apkInfo.privacyAgreement;
                        if (TextUtils.isEmpty(appurl)) {
                            return;
                        }
                        if (appurl != null && appurl.startsWith("www.")) {
                            appurl = "http://" + appurl;
                        }
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(appurl);
                        intent.setData(content_url);
                        context.startActivity(Intent.createChooser(intent, ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            }
            return;
        } else {
            return;
        }
        dismiss();
    }

    @Override
    public void show() {
        // The details are requested again each time the dialog is shown. An exception while
        // starting the request is logged, not rethrown.
        super.show();
        try {
            loadApkInfo(url);
        } catch (Exception e) {
            Log.e("ConfirmDialog", "load error url:" + url, e);
        }
    }

    public final void loadApkInfo(String url) {
        // Without a URL no request is made. The content is hidden and the reload button is shown
        // disabled with a failure message, so it cannot retry.
        if (TextUtils.isEmpty(url)) {
            progressBar.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            reloadButton.setVisibility(View.VISIBLE);
            reloadButton.setText("抱歉，应用信息获取失败");
            reloadButton.setEnabled(false);
            return;
        }
        new NetworkRequestAsyncTask() {
            @Override
            public void onPostExecute(String msg) {
                // The reply string is handled here and updates views directly, so this requires
                // NetworkRequestAsyncTask to deliver it on the main thread.
                progressBar.setVisibility(View.GONE);
                reloadButton.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                DownloadConfirmHelper.ApkInfo info = null;
                if (TextUtils.isEmpty(msg)) {
                    Log.d("DownloadConfirmHelper", "请求应用信息返回值为空");
                } else {
                    try {
                        JSONObject response = new JSONObject(msg);
                        // A missing ret reads as -1, so only an explicit ret of 0 together with a
                        // data object yields an ApkInfo. Any other reply leaves info null and
                        // shows the reload button.
                        if (response.optInt("ret", -1) != 0) {
                            Log.d("DownloadConfirmHelper", "请求应用信息返回值错误");
                        } else {
                            JSONObject data = response.optJSONObject("data");
                            if (data != null) {
                                info = new DownloadConfirmHelper.ApkInfo();
                                info.iconUrl = data.optString("iconUrl");
                                info.appName = data.optString("appName");
                                info.versionName = data.optString("versionName");
                                info.authorName = data.optString("authorName");
                                JSONArray permissionArray = data.optJSONArray("permissions");
                                if (permissionArray != null) {
                                    info.permissions = new ArrayList<>();
                                    // Permission names are mapped to display titles through
                                    // DownloadConfirmHelper.permissionDescriptions. Names with no
                                    // entry or an empty title are dropped, so the list can be
                                    // shorter than the array.
                                    for (int index = 0; index < permissionArray.length(); index++) {
                                        String permissionName = permissionArray.getString(index);
                                        JSONObject permission = DownloadConfirmHelper.permissionDescriptions.optJSONObject(permissionName);
                                        if (permission != null) {
                                            String title = permission.optString("title");
                                            if (!TextUtils.isEmpty(title)) {
                                                info.permissions.add(title);
                                            }
                                        }
                                    }
                                }
                                info.privacyAgreement = data.optString("privacyAgreement");
                                // Values up to 946688401000 are taken as seconds and multiplied by
                                // 1000; larger values are kept as milliseconds. For example,
                                // 1600000000 becomes 1600000000000, while 1600000000000 stays as
                                // is, and a missing value reads as 0 and stays 0.
                                long publishTime = data.optLong("apkPublishTime");
                                //秒级时间戳转为毫秒
                                info.apkPublishTime = publishTime <= 946688401000L ? publishTime * 1000L : publishTime;
                                data.optLong("fileSize");
                            } else {
                                Log.d("DownloadConfirmHelper", "请求应用信息返回值错误data");
                            }
                        }
                    } catch (JSONException e) {
                        // A JSONException raised after info was created keeps the partly filled
                        // object, so the view update below still runs with whatever fields were
                        // set.
                        e.printStackTrace();
                    }
                }
                apkInfo = info;
                if (apkInfo == null) {
                    progressBar.setVisibility(View.GONE);
                    reloadButton.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    return;
                }

                Picasso.get().load(apkInfo.iconUrl).into(iconView);
                Log.d("iconUrl", "iconUrl: " + apkInfo.iconUrl);

                titleView.setText(apkInfo.appName);
                nameView.setText(apkInfo.appName);
                versionView.setText("版本号: " + apkInfo.versionName);
                authorView.setText("开发者: " + apkInfo.authorName);
                // The privacy link is wired only after a successful load. It routes to onClick,
                // which opens apkInfo.privacyAgreement.
                privacyView.setOnClickListener(v -> onClick(v));
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                // Detail lines are appended rather than set, so the text grows with each
                // successful load of the same dialog instance.
                detailTextView.append("\n更新时间: " + sdf.format(new Date(apkInfo.apkPublishTime)) + "\n");
                detailTextView.append("\n权限信息: " + "\n");
                for (String permission : apkInfo.permissions) {
                    detailTextView.append("\t" + permission + "\n");
                }
                detailTextView.append("\n隐私条款链接:\n");
                detailTextView.append(apkInfo.privacyAgreement);
                // The transform returns the matched text unchanged and no scheme list is passed,
                // so each link target is exactly the URL text that Patterns.WEB_URL found.
                Linkify.TransformFilter mTransform = new Linkify.TransformFilter() {
                    public final String transformUrl(Matcher match, String url) {
                        return match.group();
                    }
                };
                Pattern pattern = Patterns.WEB_URL;
                Linkify.addLinks(detailTextView, pattern, null, null, mTransform);

                progressBar.setVisibility(View.GONE);
                reloadButton.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);

            }
        }.execute(url);
    }

    @Override
    public void onStart() {
        // Portrait uses the full width and 60% of the screen height, anchored at the bottom; for
        // example, a screen 2000 px tall gives 1200 px. Landscape uses half the width at full
        // height on the right. Each orientation uses its own slide animation style.
        int height = PxUtils.getDeviceHeightInPixel(context);
        int width = PxUtils.getDeviceWidthInPixel(context);
        Window window = getWindow();
        // Clearing the decor view padding lets the window content fill the computed size.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = (int) (height * 0.6);
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.windowAnimations = R.style.DownloadConfirmDialogAnimationUp;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

            layoutParams.width = (int) (width * 0.5);
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.RIGHT;
            layoutParams.windowAnimations = R.style.DownloadConfirmDialogAnimationRight;
        }
        layoutParams.dimAmount = 0.5f;
        window.setAttributes(layoutParams);
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                try {
                    Window window = getWindow();
                    window.setWindowAnimations(0);
                } catch (Throwable e) {
                }
            }
        });
    }

}
