/*
 * Hosts the floating pet view and acts as its state machine, driven by integer state codes sent as
 * Handler messages. For each message, handleMessage records the outgoing and incoming codes,
 * clears special effects and speech, sets rotation, then hands the code to the ActionDispatcher.
 * The constructor wires the dispatcher and gesture listener to this view. setPet supplies the pet
 * and its size and starts state 1001. setViews builds the menu, effect and speech helpers.
 * setShowing registers or unregisters with the default EventBus, so the game-background, keyboard,
 * rest and screen subscribers react only while shown.
 */
package com.soldalin.android.core.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.lorlelor.xxzc.R;
import com.soldalin.android.model.KeyBoardEvent;
import com.soldalin.android.model.appjs.PetPropertyEntity;
import com.soldalin.android.model.event.MysteryEvent;
import com.soldalin.android.pet.PetManager;
import com.soldalin.android.pet.ScreenHelper;
import com.soldalin.android.pet.action.PetMenuOverlay;
import com.soldalin.android.pet.action.PetSpeakBubble;
import com.soldalin.android.pet.action.PetSpecialEffect;
import com.soldalin.android.pet.action2.ActionRandomizer;
import com.soldalin.android.pet.action2.FlagConfig;
import com.soldalin.android.pet.action2.FlagState;
import com.soldalin.android.pet.action2.ToggleState;
import com.soldalin.android.pet.animation.dispatch.ActionDispatcher;
import com.soldalin.android.pet.animation.dispatch.ActionDispatcherImpl;
import com.soldalin.android.pet.gesture.PetGestureListener;
import com.soldalin.android.pet.model.PetSettings;
import com.soldalin.android.pet.model.PetStateFrame;
import com.soldalin.android.pet.util.PetPositionHelper;
import com.soldalin.android.ui.web.MysteryHelper;

import timber.log.Timber;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

/**
 * 精灵主控制器
 */
public class FloatWindowView extends RelativeLayout {

    private WindowManager.LayoutParams params;

    private PetSettings pet;

    /**
     * Handler() without a Looper argument binds to the thread that constructs this view, so every
     * state change runs there in message order. Each message's what field is the new state code.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // This runs before curPetState is overwritten because refreshSpecialAction tests the
            // outgoing state: leaving 1014 hides the special effect.
            refreshSpecialAction();
            stopSpeak();
            // Example: with current 1013 and message 1001, lastPetState becomes 1013 and
            // curPetState becomes 1001.
            lastPetState = curPetState;
            curPetState = msg.what;
            // Rotation is set from the new state before dispatch, so the dispatcher always starts
            // from the already rotated or reset view.
            applyRotation();
            //状态控制
            stateController.dispatch(curPetState);
            Timber.d("-------------->" + curPetState);
        }
    };

    /**
     * 窗口管理类
     */
    private WindowManager windowManager;

    /**
     * 浮框宽，高
     */
    private int petWidth, petHeight;

    /**
     * 浮框view
     */
    private GifImageView petView;

    private ActionDispatcher stateController;


    /**
     * 属性
     */
    private boolean anchoring = false; //不可操作
    private boolean showing = false; //显示隐藏状态
    private boolean fling = false;
    private boolean menu = false; //菜单
    private boolean fold = false; //折叠状态
    private boolean disturb = false;
    private boolean keyboardVisible = false;
    /**
     * Set only when the keyboard handler itself moved the pet to 1002, so closing the keyboard
     * undoes only that fold.
     */
    private boolean keyboardOpened = false;
    /**
     * Both start at 1013 until the first message arrives; setPet sends 1001 as the first state.
     */
    private int curPetState = 1013; //当前宠物状态
    private int lastPetState = 1013;  //上一宠物状态
    private boolean sleeping = false;//休眠状态

    /**
     * 游戏处于前台的背景
     */
    private boolean gameBackground = false;


    /**
     * 手势
     */
    private GestureDetector gestureDetector;

    /**
     * 手势监听
     */
    private PetGestureListener gestureListener;

    /**
     * 菜单
     */
    private PetMenuOverlay menuAction;

    /**
     * 特殊动作
     */
    private PetSpecialEffect specialAction;

    /*特殊说话*/
    private PetSpeakBubble speakAction;

    private Context context;
    private FloatWindowView selfView;

    public FloatWindowView(Context context, WindowManager.LayoutParams params) {
        super(context);
        this.context = context;
        this.selfView = this;
        this.params = params;
        windowManager = ScreenHelper.Companion.getInstance().getWindowManager();
        // The layout is inflated with a null parent and then added as this RelativeLayout's only
        // child; petView is taken from it first.
        View view = LayoutInflater.from(this.context).inflate(R.layout.float_window_layout, null);
        petView = view.findViewById(R.id.ivPet);
        addView(view);
        // The dispatcher and the gesture listener both receive this view and can use its public
        // accessors. The detector forwards parsed gestures to the same listener that onTouchEvent
        // also calls directly.
        stateController = new ActionDispatcherImpl(selfView);
        gestureListener = new PetGestureListener(selfView);
        gestureDetector = new GestureDetector(this.context, gestureListener);
    }

    /**
     * 旋转
     */
    private void applyRotation() {
        // Only states 1018 and 1019 turn the pet 90 degrees and reset scaleX to 1. Every other
        // state sets rotation back to 0 and leaves scaleX as it was.
        if (curPetState != 1018 && curPetState != 1019) {
            petView.setRotation(0);
        } else {
            petView.setRotation(90);
            petView.setScaleX(1f);
        }
    }

    public int getCurPetState() {
        return curPetState;
    }

    public int getLastPetState() {
        return lastPetState;
    }

    public WindowManager getManager() {
        return windowManager;
    }

    public PetMenuOverlay getMenuAction() {
        return menuAction;
    }

    public WindowManager.LayoutParams getParams() {
        return params;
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

    public int getScreenHeight() {
        return ScreenHelper.Companion.getInstance().getScreenHeight();
    }

    public int getScreenWidth() {
        return ScreenHelper.Companion.getInstance().getScreenWidth();
    }

    public PetSpeakBubble getSpeakAction() {
        return speakAction;
    }

    public PetSpecialEffect getSpecialAction() {
        return specialAction;
    }

    /**
     * 隐藏菜单操作
     */
    private void hideMenu() {
        // The null check covers calls made before setViews has created the menu.
        if (menuAction != null && menuAction.isMenuShowing()) {
            menuAction.hideMenu();
        }
    }

    public boolean isDisturb() {
        return disturb;
    }

    public boolean isFling() {
        return fling;
    }

    public boolean isFold() {
        return fold;
    }

    public boolean isGameBackground() {
        return gameBackground;
    }

    public boolean isKeyboardVisible() {
        return keyboardVisible;
    }

    public boolean isMenu() {
        return menu;
    }

    public boolean isShowing() {
        return this.showing;
    }

    /**
     * 是否在睡眠状态
     */
    public boolean isSleeping() {
        return sleeping;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameBackgroundEvent(FlagState event) {
        // The assignment inside the condition stores the event flag first, so isGameBackground
        // already reflects it while either branch runs.
        if (gameBackground = event.isEnabled()) {
            // Hiding also closes speech, the special effect and the menu, then posts a hide-type
            // MysteryEvent. The else branch only restores visibility and posts the show type.
            selfView.setVisibility(View.INVISIBLE);
            stopSpeak();
            refreshSpecialAction();
            hideMenu();
            //通知游戏精灵隐藏
            EventBus.getDefault().post(new MysteryEvent("", "", MysteryHelper.companion.getHideType(), null));
        } else {
            selfView.setVisibility(View.VISIBLE);
            EventBus.getDefault().post(new MysteryEvent("", "", MysteryHelper.companion.getShowType(), null));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKeyboardVisibleEvent(KeyBoardEvent event) {
        // The opened flag is stored in keyboardVisible and tested in one step. If the pet is
        // already in 1002 when the keyboard opens, nothing is done and keyboardOpened keeps its
        // previous value.
        if (keyboardVisible = event.isOpened()) {
            if (curPetState != 1002) {
                // menuAction is used here without a null check, so setViews must have run before
                // keyboard events arrive.
                menuAction.getFoldButton().setSelected(true);
                selfView.setFold(true);
                handler.sendEmptyMessage(1002);
                keyboardOpened = true;
            }
        } else {
            // Closing acts only if the open branch did the folding and the pet is still in 1002.
            // The disturb flag then chooses between waking the pet and moving it to 1022.
            if (keyboardOpened && curPetState == 1002 && !selfView.isDisturb()) {  //折叠状态还原
                menuAction.getFoldButton().setSelected(false);
                menuAction.getDisturbButton().setSelected(false);
                selfView.setFold(false);
                selfView.setDisturb(false);
                PetStateFrame specialGifAction = selfView.getPet().getCaptureState();
                // Position is checked against the capture-state frame. Off the left edge sends a
                // random jump action, off the right edge a random fly action, and within both
                // edges no new state is sent.
                if (PetPositionHelper.isOffLeftEdge(selfView, specialGifAction)) {
                    handler.sendEmptyMessage(ActionRandomizer.randomJumpAction());
                } else if (PetPositionHelper.isOffRightEdge(selfView, specialGifAction)) {
                    handler.sendEmptyMessage(ActionRandomizer.randomFlyAction());
                }
            } else if (keyboardOpened && curPetState == 1002 && selfView.isDisturb()) {
                menuAction.getFoldButton().setSelected(false);
                menuAction.getDisturbButton().setSelected(true);
                selfView.setFold(false);
                selfView.setDisturb(true);
                // Pending messages are dropped first, so no queued state is handled after 1022.
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessage(1022);
            }
            // Reset on every close, whichever branch ran.
            keyboardOpened = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPetRestEvent(ToggleState event) {
        // Rest events are ignored unless pet.isFlipped(), the same flag that decides whether
        // setViews builds the speech bubble.
        if (!pet.isFlipped()) {
            return;
        }

        // Queued states are cleared so that 1026 or 1027 is the next state handled. The sleeping
        // flag is persisted before that message is sent.
        handler.removeCallbacksAndMessages(null);
        if (event.isEnabled()) {
            this.setSleeping(true);
            handler.sendEmptyMessage(1026);
        } else {
            this.setSleeping(false);
            handler.sendEmptyMessage(1027);
        }
    }

    @Subscribe
    public void onScreenEvent(FlagConfig event) {
        // 宠物移到屏幕中间位置
        params.x = selfView.getScreenWidth() / 2;
        // Integer halves of the screen size: a 1080 by 2340 screen gives x 540 and y 1170.
        params.y = selfView.getScreenHeight() / 2;

        // 清除待处理消息，按折叠、免打扰或默认状态重新发送，模拟重启宠物
        handler.removeCallbacksAndMessages(null);
        // Plain @Subscribe delivers on the poster's thread, but the resend goes through handler,
        // so the state change still runs on the handler's thread. Example: folded in 1002 resends
        // 1002, disturb in 1022 resends 1022, and any other mix, such as fold set while in 1001,
        // restarts at 1001.
        if (selfView.isFold() && selfView.getCurPetState() == 1002)
            handler.sendEmptyMessage(1002);
        else if (selfView.isDisturb() && selfView.getCurPetState() == 1022)
            handler.sendEmptyMessage(1022);
        else
            handler.sendEmptyMessage(1001);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // While anchoring, every touch is consumed and neither the detector nor the listener sees
        // it.
        if (anchoring) return true;
        if (gestureDetector != null) {
            // Every event goes to both the detector and onTouchUp, so the listener gets raw events
            // in addition to parsed gestures.
            gestureDetector.onTouchEvent(event);
        }
        if (gestureListener != null) {
            gestureListener.onTouchUp(event);
        }
        // Returning true, including for ACTION_DOWN, keeps the later move and up events of the
        // gesture coming to this view.
        return true;
    }

    /**
     * Updates the local flag, then mirrors it into the PetManager's stored pet property. With no
     * property nothing is saved; with no PetInfo the property is still saved without the flag.
     */
    public void setSleeping(boolean sleeping) {
        this.sleeping = sleeping;
        PetManager.Companion companion = PetManager.Companion;
        PetPropertyEntity petPropertyEntity = companion.getInstance().getPetProperty();
        if (petPropertyEntity != null) {
            PetPropertyEntity.PetInfo petInfo = petPropertyEntity.getPetInfo();
            if (petInfo != null) {
                petInfo.setSleeping(sleeping);
            }
            companion.getInstance().savePetProperty(petPropertyEntity, false, 0L, true, false, false);
        }
    }

    public void setAnchoring(boolean anchoring) {
        this.anchoring = anchoring;
    }

    public void setDisturb(boolean disturb) {
        this.disturb = disturb;
    }

    public void setFling(boolean fling) {
        this.fling = fling;
    }

    public void setFold(boolean fold) {
        this.fold = fold;
    }

    public void setMenu(boolean menu) {
        this.menu = menu;
    }

    public void setParams(WindowManager.LayoutParams params) {
        this.params = params;
    }

    /**
     * 设置宠物及其尺寸
     */
    public void setPet(PetSettings pet, int petWidth, int petHeight) {
        // pet must be set before any message is handled, because handleMessage reads it through
        // refreshSpecialAction and setViews reads its flags.
        this.pet = pet;
        this.petWidth = petWidth;
        this.petHeight = petHeight;
        //调整大小
        ViewGroup.LayoutParams layoutParams = petView.getLayoutParams();
        layoutParams.width = petWidth;
        layoutParams.height = petHeight;
        // Only the GifImageView is resized; the window params are left unchanged here.
        petView.setLayoutParams(layoutParams);

        //显示图片
        petView.setImageDrawable(this.pet.getCaptureState().getDrawable());
        // 发送handler
        handler.sendEmptyMessage(1001);
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
        // Hiding clears all queued states, closes the menu, effect and speech, then unregisters
        // from EventBus. Showing only registers and sends no state.
        if (!showing) {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            hideMenu();
            // The ternary passes true whenever specialAction exists, so the effect is hidden
            // whatever the current state is, unlike in refreshSpecialAction.
            stopSpecial(specialAction == null ? false : true);
            stopSpeak();
            EventBus.getDefault().unregister(this);
        } else {
            EventBus.getDefault().register(this);
        }
    }

    public void setViews() {
        menuAction = new PetMenuOverlay(selfView); // 构建菜单能力
        // The menu is always built. The special effect exists only for isLoop pets and speech only
        // for isFlipped pets; otherwise those fields stay null, which stopSpecial and stopSpeak
        // check for.
        if (pet.isLoop()) {
            specialAction = new PetSpecialEffect(selfView); //构建特殊动作能力
        }

        //神秘岛精灵，构建言语能力
        if (pet.isFlipped()) {
            speakAction = new PetSpeakBubble(selfView);
        }
    }

    /**
     * 停止说话
     */
    public void stopSpeak() {
        // Only a bubble that exists and is showing is hidden, so this can run on every state
        // change.
        if (speakAction != null && speakAction.isBubbleShowing()) {
            speakAction.hideBubble();
        }
    }

    /**
     * 停止特殊能力
     */
    private void stopSpecial(boolean state) {
        // All three must hold: an effect object exists, the caller's flag is true, and the effect
        // is currently showing.
        if (specialAction != null && state && specialAction.isEffectShowing()) {
            specialAction.hideEffect();
        }
    }

    /**
     * 是否停止特殊动作
     */
    public void refreshSpecialAction() {
        // Only isLoop pets have a special effect. It is hidden when curPetState is 1014 at call
        // time, which inside handleMessage is the state being left.
        if (pet.isLoop()) {
            stopSpecial(curPetState == 1014);
        }
    }
}
