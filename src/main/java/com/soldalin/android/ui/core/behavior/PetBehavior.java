/*
 * Base for pet behaviors. The constructor copies the pet settings, pet view, size, context and
 * handler from the PreviewActionView. A behavior must therefore be created after show(), and it
 * does not see later size changes.
 */
package com.soldalin.android.ui.core.behavior;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.soldalin.android.pet.model.PetSettings;
import com.soldalin.android.ui.core.PreviewActionView;

import pl.droidsonroids.gif.GifImageView;

public abstract class PetBehavior {

    protected PetSettings pet;
    protected GifImageView petImage;
    protected int petWidth, petHeight;
    protected PreviewActionView view;
    protected Context context;
    protected Handler handler;

    protected PetBehavior(PreviewActionView actionView) {
        view = actionView;
        pet = view.getPet();
        petImage = view.getPetView();
        petWidth = view.getPetWidth();
        petHeight = view.getPetHeight();
        context = view.getContext();
        handler = view.handler;
    }

    protected boolean isActive() {
        return !view.isShowing();
    }

    protected void setImage(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        petImage.setImageDrawable(drawable);
    }

    /**
     * Removing the runnable's pending posts first stops its frame loop. The state message then
     * goes to the view's handler, which records it and dispatches the next behavior.
     */
    protected void scheduleState(Runnable runnable, int state) {
        handler.removeCallbacks(runnable);
        handler.sendEmptyMessage(state);
    }

    protected void moveTo(float x, float y) {
        petImage.setX(x);
        petImage.setY(y);
    }
}
