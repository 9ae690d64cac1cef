/*
 * Base fragment that publishes each lifecycle step into a BehaviorSubject, builds its view through
 * a chain of overridable hooks and owns an optional presenter. On create, injectArguments gets the
 * arguments bundle before createPresenter runs, so a presenter factory can read fields filled from
 * the arguments. The view comes from createContentView, which calls createView, which calls
 * inflateContentView, so a subclass may override whichever level it likes. Once the view exists,
 * initView (which calls initContent) runs before initListeners. On destroy the presenter is told
 * to tear down before the fragment itself finishes.
 */
package com.norrovex.core.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jakewharton.rxbinding2.view.RxView;
import com.norrovex.core.util.lifecycle.FragmentLifecycleable;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

/**
 * Fragment 基类：内容视图、Presenter、防重复点击；子类覆写同一钩子的不同名字，基类依次调用。
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment
        implements FragmentLifecycleable, BaseView {

    /**
     * A BehaviorSubject replays its latest event to a new subscriber, so code that subscribes
     * after resume still receives RESUME first.
     */
    private final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();
    protected Context mContext;
    protected Activity mActivity;
    private P mPresenter;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        // Both fields are set here and nothing in this class clears them, so they keep their
        // values after the fragment detaches.
        mActivity = getActivity();
        lifecycleSubject.onNext(FragmentEvent.ATTACH);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // CREATE is emitted before arguments are injected and the presenter is made, so
        // subscribers see it even if those hooks throw.
        lifecycleSubject.onNext(FragmentEvent.CREATE);
        injectArguments(getArguments());
        mPresenter = createPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // super is not called; the view is whatever the hook chain returns.
        return createContentView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // CREATE_VIEW is emitted here, after inflation, rather than in onCreateView, so
        // subscribers only see it once a view exists.
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
        onContentViewCreated(savedInstanceState, view);
    }

    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState);
    }

    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflateContentView(inflater, container, savedInstanceState);
    }

    public View inflateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reached only when no subclass overrides one of the three view hooks; the message names
        // the concrete class.
        throw new IllegalStateException(getClass().getName() + " has no content view");
    }

    public void onContentViewCreated(@Nullable Bundle savedInstanceState, View contentView) {
        initView(savedInstanceState, contentView);
        initListeners(savedInstanceState, contentView);
    }

    public void initView(@Nullable Bundle savedInstanceState, View contentView) {
        initContent();
    }

    public void initContent() {
    }

    public void initListeners(@Nullable Bundle savedInstanceState, View contentView) {
    }

    public void injectArguments(@Nullable Bundle bundle) {
    }

    public P createPresenter() {
        // With the default null, getPresenter returns null and onDestroy skips the presenter call.
        return null;
    }

    public void onRetry() {
    }

    public P getPresenter() {
        return mPresenter;
    }

    public Context getHostContext() {
        return mContext;
    }

    public Observable<Object> clicks(View view) {
        // throttleFirst lets the first click through and drops the rest for 500 ms; clicks at 0,
        // 200 and 600 ms pass as 0 and 600. The map only widens each item's type to Object.
        return RxView.clicks(view).map(o -> (Object) o).throttleFirst(500, TimeUnit.MILLISECONDS);
    }

    public Observable<Object> clicksOf(View view) {
        return clicks(view);
    }

    @Override
    public Subject<FragmentEvent> getLifecycleSubject() {
        return lifecycleSubject;
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(FragmentEvent.START);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(FragmentEvent.RESUME);
    }

    @Override
    public void onPause() {
        // The teardown events, from PAUSE on, are emitted before the super call, whereas ATTACH,
        // CREATE, START and RESUME are emitted after it.
        lifecycleSubject.onNext(FragmentEvent.PAUSE);
        super.onPause();
    }

    @Override
    public void onStop() {
        lifecycleSubject.onNext(FragmentEvent.STOP);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY);
        // Order: DESTROY goes out, then the presenter is destroyed, then the fragment's own
        // onDestroy runs.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }
}
