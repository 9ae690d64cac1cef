/*
 * Maps integer dispatch codes to pet behaviors on a PreviewActionView, keeping one lazily created
 * instance per behavior kind and reusing it on later calls. A missing instance is built from the
 * view, while an existing one is re-bound with setup(view) before it runs. Some kinds are posted
 * to the view's handler as Runnables and some are started directly. Two kinds are only created or
 * re-bound and never run here.
 */
package com.soldalin.android.ui.core.dispatch;

import android.os.Handler;

import com.soldalin.android.ui.core.PreviewActionView;
import com.soldalin.android.ui.core.behavior.PetArcBehavior;
import com.soldalin.android.ui.core.behavior.PetEdgeWalker;
import com.soldalin.android.ui.core.behavior.PetFallBehavior;
import com.soldalin.android.ui.core.behavior.PetHorizontalBehavior;
import com.soldalin.android.ui.core.behavior.PetIdleBehavior;
import com.soldalin.android.ui.core.behavior.PetJumpBehavior;
import com.soldalin.android.ui.core.behavior.PetRestBehavior;

public class ActionDispatcher implements com.soldalin.android.pet.animation.dispatch.ActionDispatcher {

    private PreviewActionView view;
    private Handler handler;

    public ActionDispatcher(PreviewActionView view) {
        this.view = view;
        // Caches the view's handler field at construction, so a later reassignment of view.handler
        // is not seen by this dispatcher.
        this.handler = view.handler;
    }


    /**
     * One slot per behavior kind, each null until its first matching code arrives and then reused
     * for the life of the dispatcher.
     */
    private PetFallBehavior pageAction;
    private PetHorizontalBehavior bannerAction;
    private PetEdgeWalker scrollAction;
    private PetJumpBehavior sheetAction;
    private PetIdleBehavior dialogAction;
    private PetRestBehavior toastAction;
    private PetArcBehavior fadeAction;


    /**
     * @param type 分发指令
     */
    @Override
    public void dispatch(int type) {
        // Codes not listed, such as 1002 or 1011, fall through with no effect. Example: 1005 to
        // 1008 all share scrollAction, so a 1006 after a 1005 re-binds and re-posts the same
        // PetEdgeWalker instead of creating a second one.
        switch (type) {
            case 1001:
                if (pageAction == null) {
                    pageAction = new PetFallBehavior(view);
                } else {
                    pageAction.setup(view);
                }
                handler.post(pageAction);
                break;
            case 1003:
            case 1004:
                if (bannerAction == null) {
                    bannerAction = new PetHorizontalBehavior(view);
                } else {
                    bannerAction.setup(view);
                }
                handler.post(bannerAction);
                break;
            case 1005:
            case 1006:
            case 1007:
            case 1008:
                if (scrollAction == null) {
                    scrollAction = new PetEdgeWalker(view);
                } else {
                    scrollAction.setup(view);
                }
                handler.post(scrollAction);
                break;
            case 1009:
            case 1010:
                if (sheetAction == null) {
                    sheetAction = new PetJumpBehavior(view);
                } else {
                    sheetAction.setup(view);
                }
                // Jump and arc behaviors are started directly on the calling thread instead of
                // being posted to the handler.
                sheetAction.start();
                break;
            case 1013:
                if (dialogAction == null) {
                    dialogAction = new PetIdleBehavior(view);
                } else {
                    dialogAction.setup(view);
                }
                // Idle and rest behaviors are only created or re-bound here; nothing in this
                // method runs them.
                break;
            case 1014:
                if (toastAction == null) {
                    toastAction = new PetRestBehavior(view);
                } else {
                    toastAction.setup(view);
                }
                break;
            case 1016:
            case 1017:
                if (fadeAction == null) {
                    fadeAction = new PetArcBehavior(view);
                } else {
                    fadeAction.setup(view);
                }
                fadeAction.start();
                break;
        }
    }
}
