/*
 * Wraps an Android PopupWindow configured through a nested Builder. The builder's setters write
 * straight into a private PopupDialog, and build creates the window once from those fields.
 * Content comes from a given view or is inflated from layoutRes, sized from explicit width and
 * height or from match/wrap flags. When alpha is set, the host Activity window is dimmed on show
 * and restored to 1 on dismiss. showAsDropDown does nothing until build has created the window.
 */
package com.soldalin.android.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.norrovex.core.ui.dialog.AnchoredPopupWindow;

/**
 * Popup对话框
 */
public class PopupDialog {

    public interface ShowListener {
        void onShow();
    }

    /**
     * Alpha applied to the host Activity window while the popup shows; 0 turns off both the
     * dimming and the restore.
     */
    public float alpha;

    private PopupWindow popupWindow;
    private Context context;
    private int width;
    private int height;
    private boolean focusable = true;
    private boolean matchHeight;
    private boolean matchWidth;
    private boolean outsideTouchable = true;
    private PopupWindow.OnDismissListener dismissListener;
    private View.OnTouchListener touchListener;
    private ShowListener showListener;

    private View contentView;
    /**
     * -1 marks layoutRes, animationStyle, inputMode and softInputMode as unset, so the matching
     * window setter is skipped.
     */
    private int layoutRes = -1;
    private int animationStyle = -1;
    private boolean clippingEnabled = true;
    private boolean ignoreCheekPress = false;
    private int inputMode = -1;
    private int softInputMode = -1;
    private boolean touchable = true;

    private PopupDialog(Context context) {
        this.context = context;
    }

    private void applyOptions(PopupWindow popupWindow) {
        popupWindow.setClippingEnabled(clippingEnabled);
        if (ignoreCheekPress) {
            popupWindow.setIgnoreCheekPress();
        }
        if (inputMode != -1) {
            popupWindow.setInputMethodMode(inputMode);
        }
        if (softInputMode != -1) {
            popupWindow.setSoftInputMode(softInputMode);
        }
        // Routes every dismissal through onDismissed so the alpha restore runs before the caller's
        // listener.
        popupWindow.setOnDismissListener(this::onDismissed);
        if (touchListener != null) {
            popupWindow.setTouchInterceptor(touchListener);
        }
        popupWindow.setTouchable(touchable);
    }

    /**
     * 创建 PopupWindow, 未指定宽高时按内容测量
     *
     * @return PopupWindow
     */
    private PopupWindow createPopup() {
        // A view passed through setContentView is used as is; otherwise layoutRes must already
        // hold a real layout id to inflate.
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(layoutRes, null);

        }
        int w = width;
        int h = height;
        // If either dimension is 0, both are ignored and the match flags choose MATCH_PARENT or
        // WRAP_CONTENT. Example: width 300, height 0 and both flags false gives WRAP_CONTENT by
        // WRAP_CONTENT. matchHeight also picks AnchoredPopupWindow over a plain PopupWindow.
        if (w == 0 || h == 0) {
            popupWindow = matchHeight ?
                    new AnchoredPopupWindow(contentView,
                            matchWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                            matchHeight ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT)
                    : new PopupWindow(contentView,
                    matchWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                    matchHeight ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            popupWindow = matchHeight ?
                    new AnchoredPopupWindow(contentView, w, h)
                    : new PopupWindow(contentView, w, h);
        }
        if (animationStyle != -1) {
            popupWindow.setAnimationStyle(animationStyle);
        }
        applyOptions(popupWindow);
        popupWindow.setFocusable(focusable);
        // Sets a non-null background, which PopupWindow on older Android releases needs before
        // outside touches dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(outsideTouchable);
        // Measures the content with UNSPECIFIED specs and stores the result in width and height,
        // so after build these fields hold the content size while the window keeps its
        // layout-param size.
        if (width == 0 || height == 0) {
            popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            width = popupWindow.getContentView().getMeasuredWidth();
            height = popupWindow.getContentView().getMeasuredHeight();
        }
        popupWindow.update();

        return popupWindow;
    }


    private void onDismissed() {
        // Restores full opacity only when dimming was enabled, then forwards the dismissal to the
        // caller's listener.
        if (alpha != 0f) {
            setWindowAlpha(1f);
        }
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    private void notifyShow() {
        // Runs before the window is shown, so the host window dims before the popup appears.
        if (alpha != 0f) {
            setWindowAlpha(alpha);
        }
        if (showListener != null) {
            showListener.onShow();
        }
    }

    /**
     * 设置窗口透明度: 0.0-1.0
     */
    private void setWindowAlpha(float alpha) {
        // Casts context to Activity, so dimming requires the builder to have been given an
        // Activity.
        Window window = ((Activity) context).getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = alpha;
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(params);
    }

    /**
     * Does nothing before build or when the popup is already hidden.
     */
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public PopupDialog showAsDropDown(View anchorView) {
        if (popupWindow != null) {
            notifyShow();
            popupWindow.showAsDropDown(anchorView);
        }
        return this;
    }


    public static class Builder {

        private PopupDialog popup;

        public Builder(Context context) {
            popup = new PopupDialog(context);
        }

        /**
         * 创建popup
         *
         * @return popup
         */
        public PopupDialog build() {
            // Creates the window from the fields set so far. Builder setters called afterwards
            // change fields but not this window, and calling build again creates and stores a
            // fresh one.
            popup.createPopup();
            return popup;
        }


        public Builder setFocusable(boolean focusable) {
            popup.focusable = focusable;
            return this;
        }

        public Builder setMatchHeight(boolean matchHeight) {
            popup.matchHeight = matchHeight;
            return this;
        }

        public Builder setMatchWidth(boolean matchWidth) {
            popup.matchWidth = matchWidth;
            return this;
        }

        public Builder setDismissListener(PopupWindow.OnDismissListener listener) {
            popup.dismissListener = listener;
            return this;
        }

        public Builder setShowListener(ShowListener listener) {
            popup.showListener = listener;
            return this;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            popup.outsideTouchable = outsideTouchable;
            return this;
        }

        /**
         * 设置内容视图
         *
         * @param view 视图
         * @return Builder
         */
        public Builder setContentView(View view, boolean matchWidth, boolean matchHeight) {
            // Resets layoutRes so the given view is used and nothing is inflated; the match flags
            // matter only while width or height is 0.
            popup.contentView = view;
            popup.layoutRes = -1;
            setMatchWidth(matchWidth);
            setMatchHeight(matchHeight);
            return this;
        }
    }
}
