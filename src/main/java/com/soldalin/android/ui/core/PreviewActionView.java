/*
 * Hosts one GifImageView for the pet inside a FrameLayout and holds the current pet state. show()
 * creates and centres the pet view at the given size and posts state 1001. Each state message
 * reaching handler stores msg.what as the state and passes it to the dispatcher created in show().
 * Behaviors read size, position and screen bounds through the getters, and dismiss() drops pending
 * messages and the pet view.
 */
package com.soldalin.android.ui.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.soldalin.android.pet.model.PetSettings;
import com.soldalin.android.ui.core.dispatch.ActionDispatcher;

import pl.droidsonroids.gif.GifImageView;

public class PreviewActionView extends FrameLayout {

    public PreviewActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewActionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Set by show() and cleared by dismiss(). Behaviors check it every frame and stop once it is
     * false.
     */
    private boolean showing = false;
    /**
     * Holds the last state received through handler, and stays 1013 until the first message
     * arrives.
     */
    private int petState = 1013;
    private GifImageView petView;
    private int petWidth;
    private int petHeight;

    private int screenWidth;
    private int screenHeight;

    private PetSettings pet;

    // Each message's "what" is the new pet state
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // The Handler uses the no-argument constructor, so this runs on the looper of the
            // thread that built the view.
            petState = msg.what;
            if (stateListener != null) {
                stateListener.dispatch(petState);
            }
        }
    };
    private com.soldalin.android.pet.animation.dispatch.ActionDispatcher stateListener;

    public void dismiss() {
        showing = false;
        // A null token removes every pending callback and message, so queued state changes and
        // posted behavior frames are dropped.
        handler.removeCallbacksAndMessages(null);
        this.removeAllViews();
    }

    public boolean isShowing() {
        return showing;
    }

    @SuppressLint("HandlerLeak")
    public void show(PetSettings pet, int petWidth, int petHeight) {
        showing = true;
        stateListener = new ActionDispatcher(this);
        this.pet = pet;
        this.petWidth = petWidth;
        this.petHeight = petHeight;
        petView = new GifImageView(getContext());
        // Converts this view's own layout params into FrameLayout params for the child. A behavior
        // constructed before this point would see a null pet view.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.generateLayoutParams(this.getLayoutParams());
        params.width = petWidth;
        params.height = petHeight;
        params.gravity = Gravity.CENTER;
        petView.setLayoutParams(params);
        this.addView(petView);
        // Sent only after the pet view is added, so the first dispatched behavior finds the view
        // in place.
        handler.sendEmptyMessage(1001);
    }


    public int getCurPetState() {
        return petState;
    }


    public PetSettings getPet() {
        return pet;
    }

    public int getPetHeight() {
        return petHeight;
    }

    public GifImageView getPetView() {
        return petView;
    }

    public int getPetWidth() {
        return petWidth;
    }

    /**
     * Requires show() to have run, since petView is null before it.
     */
    public int getPetX() {
        return (int) petView.getX();
    }

    public int getPetY() {
        return (int) petView.getY();
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Screen size comes from the measure specs, so it stays 0 until the first measure pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        screenWidth = MeasureSpec.getSize(widthMeasureSpec);
        screenHeight = MeasureSpec.getSize(heightMeasureSpec);
    }
}
