/*
 * Base activity that runs a fixed onCreate order and emits each lifecycle step into a
 * BehaviorSubject for RxLifecycle binding. onCreate publishes CREATE, injects ARouter fields and
 * route extras, applies window settings and inflates content through a chain of hooks. It then
 * applies status bar settings, creates the presenter and finally runs the view-init chain. Each
 * hook chain passes through several forwarding methods, so a subclass may override any one link,
 * and overriding an early link bypasses the later ones. One link of the content chain must be
 * overridden, because the last link throws.
 */
package com.norrovex.core.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jakewharton.rxbinding2.view.RxView;
import com.norrovex.core.ui.dialog.BaseLoadDialog;
import com.norrovex.core.util.lifecycle.ActivityLifecycleable;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

/**
 * 页面基类：创建内容视图、状态栏与窗口模式、Presenter、路由参数注入、加载框与防重复点击。
 * 子类按各自习惯覆写同一钩子的不同名字，基类依次调用。
 */
public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity
        implements ActivityLifecycleable, BaseView, IActivity {

    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();
    private P mPresenter;
    private View contentView;
    private BaseLoadDialog loadDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // CREATE is emitted before any hook runs, so streams bound during setup already see the
        // lifecycle.
        lifecycleSubject.onNext(ActivityEvent.CREATE);
        ARouter.getInstance().inject(this);
        // Defaults to an empty Bundle, so the inject hooks never receive null.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        injectRouteParams(extras);
        injectArguments(extras);
        // Separate from the status bar value; only its FULLSCREEN layout mode is read, adding the
        // fullscreen window flag before the content is set.
        StatusBarValue window = new StatusBarValue();
        setupWindow(window);
        if (window.getLayoutMode() == StatusBarValue.Mode.FULLSCREEN) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The content frame serves as the inflation parent; setContentView then installs whatever
        // view the chain returns.
        ViewGroup parent = findViewById(android.R.id.content);
        contentView = createContentView(parent, getLayoutInflater());
        setContentView(contentView);
        StatusBarValue statusBar = new StatusBarValue();
        // Applied after setContentView because PADDING_TOP pads the content view, which must
        // already exist.
        setupStatusBar(statusBar);
        applyStatusBar(statusBar);
        // Created after the view exists and before initView, so initView can use it; the default
        // hook returns null.
        mPresenter = createPresenter();
        initView(contentView, savedInstanceState);
    }

    private void applyStatusBar(StatusBarValue statusBar) {
        // 0 keeps the theme's status bar colour.
        if (statusBar.getStatusBarColorRes() != 0) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, statusBar.getStatusBarColorRes()));
        }
        StatusBarValue.Mode mode = statusBar.getLayoutMode();
        // Both modes draw content behind a transparent status bar, which overrides any colour set
        // just above.
        if (mode == StatusBarValue.Mode.FULLSCREEN || mode == StatusBarValue.Mode.OCCUPY_VIEW) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (mode == StatusBarValue.Mode.PADDING_TOP) {
            // Adds the system status bar height to the existing top padding, e.g. 8px plus a 72px
            // bar gives 80px; when the resource is missing, the padding is unchanged.
            int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int height = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
            contentView.setPadding(contentView.getPaddingLeft(), contentView.getPaddingTop() + height,
                    contentView.getPaddingRight(), contentView.getPaddingBottom());
        }
    }

    public View createContentView(ViewGroup parentView, LayoutInflater inflater) {
        return createView(parentView, inflater);
    }

    public View createView(ViewGroup parentView, LayoutInflater inflater) {
        return onCreateView(parentView, inflater);
    }

    public View onCreateView(ViewGroup parentView, LayoutInflater inflater) {
        return injectCustomLayout(parentView, inflater);
    }

    public View injectCustomLayout(ViewGroup parentView, LayoutInflater inflater) {
        // Reached only when a subclass overrides no link of the content chain.
        throw new IllegalStateException(getClass().getName() + " has no content view");
    }

    public void initView(View contentView, @Nullable Bundle savedInstanceState) {
        initViews(contentView, savedInstanceState);
    }

    public void initViews(View contentView, @Nullable Bundle savedInstanceState) {
        initContent(contentView, savedInstanceState);
    }

    public void initContent(View contentView, @Nullable Bundle savedInstanceState) {
    }

    public void setupStatusBar(StatusBarValue statusBar) {
        initStatusBar(statusBar);
    }

    public void initStatusBar(StatusBarValue statusBar) {
        configStatusBar(statusBar);
    }

    public void configStatusBar(StatusBarValue statusBar) {
    }

    public void setupWindow(StatusBarValue window) {
    }

    public P createPresenter() {
        return onCreatePresenter();
    }

    public P onCreatePresenter() {
        return null;
    }

    public void injectRouteParams(Bundle bundle) {
    }

    public void injectArguments(@Nullable Bundle bundle) {
    }

    public boolean enableSwipeBack() {
        return false;
    }

    /** 重试加载 */
    public void onRetry() {
    }

    public P getPresenter() {
        return mPresenter;
    }

    public P presenter() {
        return mPresenter;
    }

    public View getContentView() {
        return contentView;
    }

    @Override
    public Context getContext() {
        return this;
    }

    public Context getHostContext() {
        return this;
    }

    public Context hostContext() {
        return this;
    }

    public BaseActivity<P> getHostActivity() {
        return this;
    }

    public Context getActivityContext() {
        return this;
    }

    public Context activityContext() {
        return this;
    }

    public Observable<Object> clicks(View view) {
        // throttleFirst passes the first click and drops further clicks for the next 500 ms, so
        // rapid taps act once.
        return RxView.clicks(view).map(o -> (Object) o).throttleFirst(500, TimeUnit.MILLISECONDS);
    }

    public Observable<Object> clicks(int id) {
        return clicks(findViewById(id));
    }

    public Observable<Object> viewClicks(View view) {
        return clicks(view);
    }

    public Observable<Object> clicksOf(View view) {
        return clicks(view);
    }

    public void showLoading() {
        // Created lazily and reused, and not shown again while already showing or once the
        // activity is finishing.
        if (loadDialog == null) {
            loadDialog = new BaseLoadDialog(this);
        }
        if (!loadDialog.isShowing() && !isFinishing()) {
            loadDialog.show();
        }
    }

    public void hideLoading() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

    @Override
    public Subject<ActivityEvent> getLifecycleSubject() {
        return lifecycleSubject;
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @Override
    protected void onPause() {
        // PAUSE, STOP and DESTROY are emitted before super, so bound streams end while the
        // activity is still intact.
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        // Dismisses the dialog before the window is torn down, then lets the presenter clean up.
        hideLoading();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }
}
