/*
 * Turns touch gestures on the floating pet window into window moves, menu toggles and numbered
 * messages on the window's handler. A press records the touch offset and clears every pending
 * message. A drag moves the window and snaps it to screen edges, an upward fling starts FlyAction,
 * and a tap toggles the menu. onTouchUp is called by the listener's owner on release and picks the
 * next state from where the pet now sits. The callbacks share the handler, the fling flag on the
 * window, the dragging flag and the petFrame last captured by onScroll or dispatchPetAction.
 */
package com.soldalin.android.pet.gesture;

import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.soldalin.android.core.view.FloatWindowView;
import com.soldalin.android.pet.PetManager;
import com.soldalin.android.pet.ScreenGridConfig;
import com.soldalin.android.pet.action.FlyAction;
import com.soldalin.android.pet.model.PetFrame;
import com.soldalin.android.pet.model.ScreenEdge;
import com.soldalin.android.pet.action2.ActionRandomizer;
import com.soldalin.android.pet.util.PetPositionHelper;
import com.soldalin.android.pet.util.PetScreenMetrics;

public class PetGestureListener extends GestureDetector.SimpleOnGestureListener {
    private Handler handler;
    private FloatWindowView window;
    /**
     * Touch point inside the view at press time. Subtracting it from raw screen coordinates keeps
     * the same spot under the finger; for example, raw x 300 minus down x 40 puts the window at x
     * 260.
     */
    private float downX, downY;
    private float rawX, rawY;
    /**
     * Set by onScroll and cleared on each press, so dispatchPetAction can tell a release after a
     * drag from a plain release.
     */
    private boolean dragging = false;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Frame last read in onScroll or dispatchPetAction; onFling reuses it for its visibility test.
     */
    private PetFrame petFrame;
    private WindowManager windowManager;
    private ImageView petView;
    public PetGestureListener(FloatWindowView window) {
        this.window = window;
        // Uses the window's own handler, so clearing messages here also drops anything the window
        // has queued on it.
        this.handler = window.handler;
    }
    private void hideMenu() {
        if(window != null) {
            window.setMenu(false);
            window.getMenuAction().hideMenu();
        }
    }
    /**
     * 隐藏菜单后调度猫的状态
     */
    private void hideMenuAndDispatch() {
        hideMenu();
        dispatchPetAction(); // 隐藏之后调度
    }

    /**
     * 解析猫的状态，发送action消息
     */
    public void dispatchPetAction() {
        // Folded, disturbed or sleeping pets keep their state, and only a folded pet released
        // after a drag gets message 1002. While the menu is showing, nothing is dispatched.
        if(window != null && window.getPet() != null) {
            // 调度状态
            if (window.isFold() || window.isDisturb() || window.isSleeping()) {
                if (window.isFold() && dragging) {
                    handler.removeCallbacksAndMessages(null);
                    handler.sendEmptyMessage(1002);
                }
            } else if(!window.getMenuAction().isMenuShowing()){
                petFrame = window.getPet().getCaptureState();
                // Pending messages are cleared before the position tests, so when no test matches,
                // nothing is left queued.
                handler.removeCallbacksAndMessages(null);
                // While PetManager is not ready, flipped pets get message 1001 for every position
                // except the bottom, in place of the random edge actions below.
                if (window.getPet().isFlipped() && !PetManager.Companion.getInstance().isReady()) {
                    if (PetPositionHelper.isFullyVisible(window, petFrame)) {
                        // 完整显示
                        handler.sendEmptyMessage(1001);
                    } else if (PetPositionHelper.isOffLeftEdge(window, petFrame)) {
                        // 左侧断开
                        handler.sendEmptyMessage(1001);
                    }  else if (PetPositionHelper.isOffRightEdge(window, petFrame)) {
                        // 右侧断开
                        handler.sendEmptyMessage(1001);
                    }else if (PetPositionHelper.isAtBottomEdge(window, petFrame)) {
                        // 底部断开
                        handler.sendEmptyMessage(1013);
                    }  else if (PetPositionHelper.isOffTopEdge(window, petFrame)) {
                        // 顶部断开
                        handler.sendEmptyMessage(1001);
                    }
                } else {
                    // Tests run in order: fully visible wins first, then left, right, bottom and
                    // top. A pet past both the left and bottom edges therefore takes the left-edge
                    // action.
                    if (PetPositionHelper.isFullyVisible(window, petFrame)) {
                        // 完整显示
                        handler.sendEmptyMessage(1001);
                    } else if (PetPositionHelper.isOffLeftEdge(window, petFrame)) {
                        // 左侧断开
                        handler.sendEmptyMessage(ActionRandomizer.randomJumpAction());
                    } else if (PetPositionHelper.isOffRightEdge(window, petFrame)) {
                        // 右侧断开
                        handler.sendEmptyMessage(ActionRandomizer.randomFlyAction());
                    } else if (PetPositionHelper.isAtBottomEdge(window, petFrame)) {
                        // 底部断开
                        handler.sendEmptyMessage(1013);
                    } else if (PetPositionHelper.isOffTopEdge(window, petFrame)) {
                        // 顶部断开
                        handler.sendEmptyMessage(ActionRandomizer.randomEmoteAction());
                    }
                }
            }
        }
    }

    public void onTouchUp(MotionEvent event) {
        // A fling sets this flag just before FlyAction starts, and the next release only clears
        // it. That way no state dispatch interrupts the flight.
        if (window.isFling()) {
            window.setFling(false);
            return;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // 手指抬起后调度状态
            dispatchPetAction();
        }
    }
    @Override
    public boolean onDown(MotionEvent e) {
        downX = e.getX();
        downY = e.getY();
        rawX = e.getRawX();
        rawY = e.getRawY();
        dragging = false;
        // Because the same handler is used, this also cancels the delayed menu hide posted by
        // onSingleTapUp.
        handler.removeCallbacksAndMessages(null);
        if (!window.isFold() && !window.isDisturb() && !window.isSleeping()) {
            // Message 1000 is sent on every press unless the pet is folded, disturbed or sleeping.
            handler.sendEmptyMessage(1000);
        }
        return super.onDown(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
        if (!window.isFold() && !window.isDisturb() && !window.isSleeping()) {
            // Screen y grows downward, so a negative vy is an upward throw. For example, vx 200
            // and vy -1500 pass the 1000 px/s test and start FlyAction if the pet is fully
            // visible.
            if (vy < 0) {
                if(Math.abs(vx) > 1000 || Math.abs(vy) > 1000) {
                    if (PetPositionHelper.isFullyVisible(window, petFrame)) {
                        // 只有在上屏幕时才允许手势甩飞宠物
                        window.setFling(true);
                        FlyAction flyAction = new FlyAction(window, vx, vy);
                        flyAction.start();
                    }
                }
            } else {
                // 向下甩
                handler.removeCallbacksAndMessages(null);
                // Any fling with vy of zero or more, at any speed, clears pending messages and
                // sends 1001.
                handler.sendEmptyMessage(1001);
            }
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
        // Dragging closes an open menu at once instead of waiting for the delayed hide.
        if(window.isMenu()) {
            hideMenu();
        }
        dragging = true;
        layoutParams = window.getParams();
        petFrame = window.getPet().getCaptureState(); // 实时获取当前帧状态
        windowManager = window.getManager();
        petView = window.getPetView();
        rawX = e2.getRawX();
        rawY = e2.getRawY();
        layoutParams.x = (int) (rawX - downX);
        layoutParams.y = (int) (rawY - downY);

        // Margins are scaled to screen pixels once, before the edge tests, and reused for the
        // snapping below.
        int leftSpace = (int) PetPositionHelper.getEdgeOffset( window, petFrame, ScreenEdge.Left );
        int topSpace = (int) PetPositionHelper.getEdgeOffset( window, petFrame, ScreenEdge.top );
        if(window.isFold()) {
            // 翻转矫正
            petView.setRotation(0);
        }
        // Each edge test runs independently, so a corner can snap both x and y. On the same axis,
        // a later match overrides an earlier one.
        if (PetPositionHelper.isOffLeftEdge(window, petFrame)){
            // 到达左边界，即贴边
            if( ScreenGridConfig.Companion.getInstance().isActive()) {
                layoutParams.x = -leftSpace;
            } else if( ScreenGridConfig.Companion.getInstance().isTargetLevel()) {
                layoutParams.x = PetScreenMetrics.getStatusBarHeight() - leftSpace;
            } else {
                layoutParams.x = -leftSpace;
            }
        }
        if (PetPositionHelper.isOffRightEdge(window, petFrame)) {
            // Pins the window to the right edge and lets it extend past the screen by the scaled
            // left margin.
            layoutParams.x = window.getScreenWidth() - window.getPetWidth() + leftSpace;
        }
        if (PetPositionHelper.isOffTopEdge(window, petFrame)) {
            if ( ScreenGridConfig.Companion.getInstance().isActive()) {
                layoutParams.y = PetScreenMetrics.getStatusBarHeight() - topSpace;
            } else {
                layoutParams.y = -topSpace;
            }
        }
        if (PetPositionHelper.isAtBottomEdge(window, petFrame)) {
            // Bottom snapping ignores the bottom margin, so the window's full height stays on
            // screen.
            layoutParams.y = window.getScreenHeight() - window.getPetHeight();
        }
        // Applies the snapped position in a single layout update per move event.
        windowManager.updateViewLayout(window, layoutParams);
        if (!window.isFold() && !window.isDisturb() && !window.isSleeping()) {
            handler.removeCallbacksAndMessages(null);
            // Message 1011 is resent on every move event, replacing any earlier queued message.
            handler.sendEmptyMessage(1011);
        }
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (window.isMenu()) {
            hideMenu();
        } else {
            window.setMenu(true);
            window.getMenuAction().show(window.getParams());
            // Hides the menu after 3000 ms and then dispatches a state. A new press cancels this,
            // because onDown clears the handler.
            handler.postDelayed(this::hideMenuAndDispatch, 3000);
        }
        return true;
    }
}
