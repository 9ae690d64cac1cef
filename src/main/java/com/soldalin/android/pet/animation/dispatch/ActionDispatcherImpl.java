/*
 * Turns an action ID into work on the pet's floating window. Each group of IDs owns one cached
 * behaviour object. The first dispatch builds it from the view, and later dispatches call
 * init(petView) on the same instance (restartWalk for 1003/1004). Depending on the group, the
 * object is then posted to the view's handler as a Runnable, started directly, or only constructed
 * or re-initialised. A few IDs instead swap the drawable or show the menu in place, and IDs with
 * no case, such as 1000, 1012 or 1020, do nothing.
 */
package com.soldalin.android.pet.animation.dispatch;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.WindowManager;

import com.soldalin.android.core.view.FloatWindowView;
import com.soldalin.android.pet.action.EdgeHideAction;
import com.soldalin.android.pet.action.IdleSpeakAction;
import com.soldalin.android.pet.action.MysteryAction;
import com.soldalin.android.pet.action.PetEdgeMoveAction;
import com.soldalin.android.pet.action.PetFallAction;
import com.soldalin.android.pet.action.PetIdleAction;
import com.soldalin.android.pet.action.PetIdleSpeaker;
import com.soldalin.android.pet.action.PetResetAction;
import com.soldalin.android.pet.action.PetRoamAction;
import com.soldalin.android.pet.action.PetSleepAction;
import com.soldalin.android.pet.action.PetSpecialAction;
import com.soldalin.android.pet.action.PetSpeakAction;
import com.soldalin.android.pet.action.PetStateCheckAction;
import com.soldalin.android.pet.action.PetWanderer;
import com.soldalin.android.pet.action.RandomWalkAction;
import com.soldalin.android.pet.action.SideWalkAction;

/**
 * 动作分发器的具体实现。
 * <p>
 * 根据动作类型实例化并启动对应的行为类，
 * 各行为类引用由 ActionDispatcherImpl 持有，避免重复创建。
 */
public class ActionDispatcherImpl implements ActionDispatcher {
    /**
     * Every behaviour is built from this window, and each init() call receives this same view, so
     * one dispatcher serves one pet window.
     */
    private FloatWindowView petView;
    /**
     * Copied from the view once at construction. Posted Runnables run on this handler's thread,
     * which is also the handler behaviours use to send action IDs back.
     */
    private Handler handler;

    // 各动作行为类实例（按需惰性初始化）
    private PetFallAction popAction;
    private EdgeHideAction bounceAction;
    private PetWanderer flipAction;
    private PetEdgeMoveAction fadeAction;
    private SideWalkAction spinAction;
    private PetResetAction blinkAction;
    private PetIdleAction waveAction;
    private PetSpecialAction tiltAction;
    private PetSleepAction dropAction;
    private RandomWalkAction shakeAction;
    private PetRoamAction slideAction;
    private IdleSpeakAction zoomAction;
    private PetSpeakAction sleepAction;
    private PetIdleSpeaker wobbleAction;
    private PetStateCheckAction hideAction;
    private MysteryAction greetAction;

    public ActionDispatcherImpl(FloatWindowView view) {
        this.petView = view;
        this.handler = view.handler;
    }

    @SuppressLint("CheckResult")
    @Override
    public void dispatch(int action) {
        switch (action) {
            case 1001:
                // Create on first use, re-init on reuse. The cached object is never replaced or
                // cleared here, so its fields carry over between dispatches and init() must reset
                // whatever a new run needs.
                if (popAction == null) {
                    popAction = new PetFallAction(petView);
                } else {
                    popAction.init(petView);
                }
                // Posting instead of calling run() queues the behaviour, so it begins only after
                // the current message is handled.
                handler.post(popAction);
                break;
            case 1002:
                if (this.bounceAction == null) {
                    this.bounceAction = new EdgeHideAction(petView);
                } else {
                    this.bounceAction.init(petView);
                }
                handler.post(this.bounceAction);
                break;
            case 1003:
            case 1004:
                if (this.flipAction == null) {
                    this.flipAction = new PetWanderer(petView);
                } else {
                    // PetWanderer is reset with restartWalk(), not init(), unlike the other cached
                    // behaviours.
                    this.flipAction.restartWalk(petView);
                }
                handler.post(this.flipAction);
                break;
            case 1005:
            case 1006:
            // All four IDs share one instance, and the ID itself is not passed to the behaviour
            // here.
            case 1007:
            case 1008:
                if (this.fadeAction == null) {
                    this.fadeAction = new PetEdgeMoveAction(petView);
                } else {
                    this.fadeAction.init(petView);
                }
                handler.post(this.fadeAction);
                break;
            case 1009:
            case 1010:
                if (this.spinAction == null) {
                    this.spinAction = new SideWalkAction(petView);
                } else {
                    this.spinAction.init(petView);
                }
                // Started directly, not posted, so start() runs before dispatch() returns.
                this.spinAction.start();
                break;
            case 1011:
                if (this.blinkAction == null) {
                    this.blinkAction = new PetResetAction(petView);
                } else {
                    this.blinkAction.init(petView);
                }
                // For 1011 and the other construct-only cases (1013–1015, 1023–1025, 1027, 1028),
                // the constructor or init() is the only call made here.
                break;
            case 1013:
                if (this.waveAction == null) {
                    this.waveAction = new PetIdleAction(petView);
                } else {
                    this.waveAction.init(petView);
                }
                break;
            case 1014:
                if (this.tiltAction == null) {
                    this.tiltAction = new PetSpecialAction(petView);
                } else {
                    this.tiltAction.init(petView);
                }
                break;
            case 1015:
                if (this.dropAction == null) {
                    this.dropAction = new PetSleepAction(petView);
                } else {
                    this.dropAction.init(petView);
                }
                break;
            case 1016:
            case 1017:
                if (this.shakeAction == null) {
                    this.shakeAction = new RandomWalkAction(petView);
                } else {
                    this.shakeAction.init(petView);
                }
                // Same direct start() as 1009/1010, with 1016 and 1017 sharing one
                // RandomWalkAction.
                this.shakeAction.start();
                break;
            case 1018:
            case 1019:
                if (this.slideAction == null) {
                    this.slideAction = new PetRoamAction(petView);
                } else {
                    this.slideAction.init(petView);
                }
                this.handler.post(this.slideAction);
                break;
            case 1021:
                // Hands the menu the pet window's current LayoutParams at the moment of dispatch.
                this.petView.getMenuAction().show(this.petView.getParams());
                break;
            case 1022:
                // Swaps in the pet's primary image, then pushes the current LayoutParams so the
                // window manager lays the window out again with the new drawable.
                this.petView.getPetView().setImageDrawable(this.petView.getPet().getPrimaryImage().getDrawable());
                // This local is declared inside the switch block, so it stays in scope for later
                // cases. Case 1026 assigns it rather than redeclaring it, because a second
                // declaration in the same block is illegal in Java.
                WindowManager windowManager = this.petView.getManager();
                windowManager.updateViewLayout(petView, petView.getParams());
                break;
            case 1023:
                if (this.zoomAction == null) {
                    this.zoomAction = new IdleSpeakAction(petView);
                } else {
                    this.zoomAction.init(petView);
                }
                break;
            case 1024:
                if (this.sleepAction == null) {
                    this.sleepAction = new PetSpeakAction(petView);
                } else {
                    this.sleepAction.init(petView);
                }
                break;
            case 1025:
                if (this.wobbleAction == null) {
                    this.wobbleAction = new PetIdleSpeaker(petView);
                } else {
                    this.wobbleAction.init(petView);
                }
                break;
            case 1026:
                // Same as 1022, but with the secondary image.
                this.petView.getPetView().setImageDrawable(this.petView.getPet().getSecondaryImage().getDrawable());
                windowManager = this.petView.getManager();
                windowManager.updateViewLayout(petView, petView.getParams());
                break;
            case 1027:
                if (this.hideAction == null) {
                    this.hideAction = new PetStateCheckAction(petView);
                } else {
                    this.hideAction.init(petView);
                }
                break;
            case 1028:
                if (this.greetAction == null) {
                    this.greetAction = new MysteryAction(petView);
                } else {
                    this.greetAction.init(petView);
                }
                break;
        }
    }
}
