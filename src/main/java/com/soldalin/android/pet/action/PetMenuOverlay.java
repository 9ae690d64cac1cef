/*
 * Builds a four-button menu in its own overlay window next to the floating pet and turns each
 * button into a pet state change. show() places the menu window beside the pet according to the
 * current state, animates the buttons out from the center and binds their clicks. Every click
 * handler first calls hideMenu(), which empties the shared handler's queue, so each handler must
 * post whatever pet state should run next. When these handlers switch fold or do-not-disturb on,
 * they switch the other off, and the fold and disturb buttons' selected state follows the overlay
 * flags.
 */
package com.soldalin.android.pet.action;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import app.util.Toaster;

import com.lorlelor.xxzc.R;
import com.norrovex.core.app.AppContext;
import com.soldalin.android.core.view.FloatWindowView;
import com.soldalin.android.model.event.MenuBackEvent;
import com.soldalin.android.model.event.ShowDialogEvent;
import com.soldalin.android.pet.animation.base.PetBehavior;
import com.soldalin.android.pet.model.PetFrame;
import com.soldalin.android.pet.model.PetStateFrame;
import com.soldalin.android.pet.action2.ActionRandomizer;
import com.soldalin.android.pet.util.PetPositionHelper;
import com.soldalin.android.pet.util.PetScreenMetrics;
import com.soldalin.android.pet.window.WindowParamsFactory;
import com.soldalin.android.pet.window.rom.RomChecker;
import com.soldalin.android.ui.MainActivity;
import com.soldalin.android.ui.home.PetDetailActivity;
import com.soldalin.android.util.ActivityUtils;
import com.soldalin.android.util.Navigator;
import com.soldalin.android.util.PermissionUtils;

import com.jakewharton.rxbinding2.view.RxView;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 宠物菜单浮层，封装返回、折叠、设置、免打扰按钮的创建与点击交互。
 */
public class PetMenuOverlay extends PetBehavior {

    /** 菜单布局 */
    public final View menuView;
    /** 菜单布局层参数 */
    private final WindowManager.LayoutParams menuLayoutParams;

    /**
     * The four buttons come from R.layout.layout_menu; show() slides each one out along a
     * different direction and hideMenu() scales all of them back to zero.
     */
    private final ImageView backButton;
    private final ImageView foldButton;
    private final ImageView settingButton;
    private final ImageView disturbButton;

    /** 是否显示菜单布局 */
    private boolean menuShowing;
    /** 最近一次取到的宠物帧 */
    private PetFrame currentPet;
    /** 菜单容器大小 */
    private final int menuContainerSize;
    /** 菜单项大小 */
    private final int menuItemSize;

    /** 构造宠物菜单浮层实例 */
    public PetMenuOverlay(FloatWindowView floatWindowView) {
        super(floatWindowView);

        menuView = LayoutInflater.from(context).inflate(R.layout.layout_menu, null);
        backButton = menuView.findViewById(R.id.tvBack);
        foldButton = menuView.findViewById(R.id.tvFold);
        settingButton = menuView.findViewById(R.id.tvSetting);
        disturbButton = menuView.findViewById(R.id.tvDisturb);
        menuContainerSize = context.getResources().getDimensionPixelSize(R.dimen.MenuContainerSize);
        menuItemSize = context.getResources().getDimensionPixelSize(R.dimen.MenuItemSize);
        menuLayoutParams = WindowParamsFactory.createLayoutParams(context);
        // The menu view is added with the inherited layoutParams and hidden at once; only show()
        // moves it with menuLayoutParams and makes it visible.
        windowManager.addView(menuView, layoutParams);
        menuView.setVisibility(View.GONE);
    }

    /** 执行返回按钮逻辑，切换宠物动作或回到详情页。 */
    private void handleBackClick(Object ignored) throws Exception {
        // hideMenu() runs first because it empties the handler queue, so the messages sent below
        // are the only pending pet actions. In game mode the pet gets state 1028, the state whose
        // lines PetSpeakBubble takes from the return frame, and the method ends.
        hideMenu();
        if (pet.isGameMode()) {
            // On ROMs that need the background-popup permission, 1028 is sent only when it is
            // granted; otherwise the app settings open with a toast and the pet gets no new state.
            if (RomChecker.requiresBackgroundPopupPermission()) {
                boolean hasPermission = PermissionUtils.canPopupInBackground(petOverlay.getContext());
                if (hasPermission) {
                    handler.sendEmptyMessage(1028);
                } else {
                    Navigator.INSTANCE.openAppSettings(petOverlay.getContext());
                    Toaster.INSTANCE.showGlobalToast("请开启后台弹出界面权限，否则无法返回");
                }
            } else {
                handler.sendEmptyMessage(1028);
            }
            return;
        }
        if (ActivityUtils.isActivityRunning(context, PetDetailActivity.class.getName())) {
            // With no current activity the detail screen is opened again with show "false", and
            // the pet state is not restored.
            if (AppContext.Companion.getInstance().getCurrentActivity() == null) {
                openPetDetail(String.valueOf(false));
                return;
            }
            // While the keyboard is visible the pet is left with no queued state, since hideMenu()
            // already cleared the queue.
            if (petOverlay.isKeyboardVisible()) {
                return;
            }
            // Resends the overlay's last pet state and posts MenuBackEvent with the pet id for the
            // detail screen.
            handler.sendEmptyMessage(petOverlay.getLastPetState());
            EventBus.getDefault().post(new MenuBackEvent(pet.getId()));
        } else {
            // Detail screen not running: MainActivity is started first if needed, then the detail
            // screen opens behind the same background-popup permission check as in game mode.
            if (!ActivityUtils.isActivityRunning(context, MainActivity.class.getName())) {
                openMainActivity();
            }

            if (RomChecker.requiresBackgroundPopupPermission()) {
                boolean hasPermission = PermissionUtils.canPopupInBackground(petOverlay.getContext());
                if (hasPermission) {
                    openPetDetail(String.valueOf(false));
                } else {
                    Navigator.INSTANCE.openAppSettings(petOverlay.getContext());
                    Toaster.INSTANCE.showGlobalToast("请开启后台弹出界面权限，否则无法返回");
                }
            } else {
                openPetDetail(String.valueOf(false));
            }
            // The last state is restored here even when the detail screen could not open because
            // the permission was missing.
            if (petOverlay.isKeyboardVisible()) {
                return;
            }
            handler.sendEmptyMessage(petOverlay.getLastPetState());
        }
    }

    /** 根据当前状态切换折叠或恢复行为。 */
    private void handleFoldClick(Object btn) throws Exception {
        hideMenu();
        if (petOverlay.isKeyboardVisible()) {
            return;
        }
        // Unfolding restarts motion only when the current frame is off the left edge (random jump)
        // or off the right edge (random fly); anywhere else no message is sent and the pet has
        // nothing queued.
        if (petOverlay.isFold()) {
            //取消折叠
            petOverlay.setFold(false);
            foldButton.setSelected(false);
            //恢复宠物动作
            if (PetPositionHelper.isOffLeftEdge(petOverlay, pet.getCurrentFrame())) {
                handler.sendEmptyMessage(ActionRandomizer.randomJumpAction());
            } else if (PetPositionHelper.isOffRightEdge(petOverlay, pet.getCurrentFrame())) {
                handler.sendEmptyMessage(ActionRandomizer.randomFlyAction());
            }
        } else {
            //折叠
            petOverlay.setFold(true);
            foldButton.setSelected(true);
            // Folding turns do-not-disturb off and clears its button so the two modes are not left
            // on together; 1002 is then sent as the folded state.
            if (petOverlay.isDisturb()) {
                disturbButton.setSelected(false);
                petOverlay.setDisturb(false);
            }
            handler.sendEmptyMessage(1002);
        }
    }

    /** 打开宠物详情或主界面并弹出设置面板。 */
    private void handleSettingClick(Object btn) throws Exception {
        hideMenu();
        // In game mode the last pet state is restored before the game home screen opens, with no
        // permission check.
        if (pet.isGameMode()) {
            handler.sendEmptyMessage(petOverlay.getLastPetState());
            Navigator.INSTANCE.openCocosHome(context);
        } else if (ActivityUtils.isActivityRunning(context, PetDetailActivity.class.getName())) {
            // With no current activity the detail screen is reopened with show "true" so it brings
            // up its settings dialog itself, and nothing more is done.
            if (AppContext.Companion.getInstance().getCurrentActivity() == null) {
                openPetDetail(String.valueOf(true));
                return;
            }

            // ShowDialogEvent asks the running detail screen to show its dialog for this pet; the
            // last state is restored only when the pet is neither in do-not-disturb nor folded.
            EventBus.getDefault().post(new ShowDialogEvent(pet.getId()));
            if (!petOverlay.isDisturb() && !petOverlay.isFold()) {
                if (petOverlay.isKeyboardVisible()) {
                    return;
                }
                handler.sendEmptyMessage(petOverlay.getLastPetState());
            }
        } else {
            // Same launch path as the back button, but with show "true" and a settings-specific
            // toast; the last state is again restored even if the permission was missing.
            if (!ActivityUtils.isActivityRunning(context, MainActivity.class.getName())) {
                openMainActivity();
            }

            if (RomChecker.requiresBackgroundPopupPermission()) {
                boolean hasPermission = PermissionUtils.canPopupInBackground(petOverlay.getContext());
                if (hasPermission) {
                    openPetDetail(String.valueOf(true));
                } else {
                    Navigator.INSTANCE.openAppSettings(petOverlay.getContext());
                    Toaster.INSTANCE.showGlobalToast("请开启后台弹出界面权限，否则无法设置");
                }
            } else {
                openPetDetail(String.valueOf(true));
            }

            if (petOverlay.isKeyboardVisible()) {
                return;
            }

            handler.sendEmptyMessage(petOverlay.getLastPetState());
        }
    }

    /** 切换免打扰状态并同步宠物动作。 */
    private void handleDisturbClick(Object btn) throws Exception {
        hideMenu();
        if (petOverlay.isKeyboardVisible()) {
            return;
        }
        // Leaving do-not-disturb picks the resumed action from the pet's latest position, tested
        // in order: fully visible gives 1001, off the left edge a random jump, off the right edge
        // a random fly, at the bottom edge 1013, off the top edge a random emote. Only the first
        // match is sent, and if none matches nothing is queued.
        if (petOverlay.isDisturb()) {
            //取消免打扰
            petOverlay.setDisturb(false);
            disturbButton.setSelected(false);
            //按宠物位置恢复动作
            if (pet.isGameMode()) {
                // In game mode the bubble first shows a line for state 1022, which PetSpeakBubble
                // draws from the do-not-disturb frame, and each resumed action is delayed 3000 ms.
                petOverlay.getSpeakAction().showBubbleForState(layoutParams, 1022);
                // The latest frame is kept in currentPet and must be a PetStateFrame, or the cast
                // throws ClassCastException before any message is sent.
                PetStateFrame stateFrame = (PetStateFrame) (currentPet = petOverlay.getPet().getLatestFrame());
                if (PetPositionHelper.isFullyVisible(petOverlay, stateFrame)) {
                    handler.sendEmptyMessageDelayed(1001, 3000);
                } else if (PetPositionHelper.isOffLeftEdge(petOverlay, currentPet)) {
                    handler.sendEmptyMessageDelayed(ActionRandomizer.randomJumpAction(), 3000);
                } else if (PetPositionHelper.isOffRightEdge(petOverlay, currentPet)) {
                    handler.sendEmptyMessageDelayed(ActionRandomizer.randomFlyAction(), 3000);
                } else if (PetPositionHelper.isAtBottomEdge(petOverlay, currentPet)) {
                    handler.sendEmptyMessageDelayed(1013, 3000);
                } else if (PetPositionHelper.isOffTopEdge(petOverlay, currentPet)) {
                    handler.sendEmptyMessageDelayed(ActionRandomizer.randomEmoteAction(), 3000);
                }
            } else {
                // Outside game mode the same position tests run, but the chosen action is sent at
                // once and no bubble is shown.
                PetStateFrame stateFrame = (PetStateFrame) (currentPet = petOverlay.getPet().getLatestFrame());
                if (PetPositionHelper.isFullyVisible(petOverlay, stateFrame)) {
                    handler.sendEmptyMessage(1001);
                } else if (PetPositionHelper.isOffLeftEdge(petOverlay, currentPet)) {
                    handler.sendEmptyMessage(ActionRandomizer.randomJumpAction());
                } else if (PetPositionHelper.isOffRightEdge(petOverlay, currentPet)) {
                    handler.sendEmptyMessage(ActionRandomizer.randomFlyAction());
                } else if (PetPositionHelper.isAtBottomEdge(petOverlay, currentPet)) {
                    handler.sendEmptyMessage(1013);
                } else if (PetPositionHelper.isOffTopEdge(petOverlay, currentPet)) {
                    handler.sendEmptyMessage(ActionRandomizer.randomEmoteAction());
                }
            }
        } else {
            //免打扰
            petOverlay.setDisturb(true);
            disturbButton.setSelected(true);
            //如果是折叠状态先取消折叠
            if (petOverlay.isFold()) {
                // Entering do-not-disturb while folded also unfolds the pet and resets the pet
                // view's rotation to 0; 1022 is sent either way.
                foldButton.setSelected(false);
                petOverlay.setFold(false);
                petOverlay.getPetView().setRotation(0f);
            }
            handler.sendEmptyMessage(1022);
        }
    }

    /** 打开主界面。 */
    private void openMainActivity() {
        Intent intent = new Intent(context, MainActivity.class);
        // FLAG_ACTIVITY_NEW_TASK allows startActivity to be called from a context that is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** 打开宠物详情页，show 表示是否弹出设置弹窗。 */
    private void openPetDetail(String show) {
        Intent intent = new Intent(context, PetDetailActivity.class);
        intent.putExtra("id", pet.getId());
        // show is put as a String extra ("true" or "false" from the callers), so the receiving
        // screen has to read it as a string, not as a boolean.
        intent.putExtra("show", show);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // 对外暴露菜单按钮引用，便于外部根据状态更新选中态
    public ImageView getDisturbButton() {
        return disturbButton;
    }

    public ImageView getFoldButton() {
        return foldButton;
    }

    /** 缩放收起菜单并清除待处理消息 */
    public void hideMenu() {
        // Each button shrinks from scale 1 to 0 on both axes; all eight animators share one 400 ms
        // AnimatorSet.
        ObjectAnimator backShowScaleX = ObjectAnimator.ofFloat(backButton, "scaleX", 1, 0);
        ObjectAnimator backShowScaleY = ObjectAnimator.ofFloat(backButton, "scaleY", 1, 0);

        ObjectAnimator foldShowScaleX = ObjectAnimator.ofFloat(foldButton, "scaleX", 1, 0);
        ObjectAnimator foldShowScaleY = ObjectAnimator.ofFloat(foldButton, "scaleY", 1, 0);

        ObjectAnimator settingShowScaleX = ObjectAnimator.ofFloat(settingButton, "scaleX", 1, 0);
        ObjectAnimator settingShowScaleY = ObjectAnimator.ofFloat(settingButton, "scaleY", 1, 0);

        ObjectAnimator disturbShowScaleX = ObjectAnimator.ofFloat(disturbButton, "scaleX", 1, 0);
        ObjectAnimator disturbShowScaleY = ObjectAnimator.ofFloat(disturbButton, "scaleY", 1, 0);


        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(400);
        animatorSet.playTogether(backShowScaleX, backShowScaleY,
                foldShowScaleX, foldShowScaleY,
                settingShowScaleX, settingShowScaleY,
                disturbShowScaleX, disturbShowScaleY);
        animatorSet.start();
        // The view goes GONE only when the shrink ends, so it stays on screen for those 400 ms
        // while menuShowing is already false.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                menuView.setVisibility(View.GONE);
            }
        });

        menuShowing = false;
        // 宠物的菜单标记一起清掉，否则按钮收起菜单后下一次点击宠物不会再弹出菜单
        petOverlay.setMenu(false);
        // Clears every queued message and runnable on the shared handler, so any scheduled pet
        // action is cancelled whenever the menu closes; the click handlers re-send the state they
        // want afterwards.
        handler.removeCallbacksAndMessages(null);
    }

    /** 判断菜单是否正在显示 */
    public boolean isMenuShowing() {
        return menuShowing;
    }

    /** 显示菜单并绑定按钮交互 */
    @SuppressLint("CheckResult")
    public void show(final WindowManager.LayoutParams layoutParams) {
        // In states 1005 and 1006 the menu sits to the right of the pet, and in 1007 and 1008 to
        // its left, each pushed further out by getAnchorOffset for the current frame.
        switch (petOverlay.getCurPetState()) {
            case 1005:
            case 1006:
                menuLayoutParams.x = layoutParams.x + petOverlay.getPetWidth() + getAnchorOffset(pet.getCurrentFrame());
                break;
            case 1007:
            case 1008:
                menuLayoutParams.x = layoutParams.x - menuContainerSize - getAnchorOffset(pet.getCurrentFrame());
                break;
            // Example for the default case: pet x 300 with a 200 px container puts the menu at 100
            // on the left; pet x 150 would give -50, so the menu goes at 150 plus the pet width.
            // Exactly zero room also goes right.
            default:
                //左侧空间不足时显示在右侧
                if (layoutParams.x - menuContainerSize > 0) {
                    menuLayoutParams.x = layoutParams.x - menuContainerSize;
                } else {
                    menuLayoutParams.x = layoutParams.x + petOverlay.getPetWidth();
                }
                break;
        }
        //底部空间不足时贴底显示
        if (layoutParams.y + menuContainerSize > petOverlay.getScreenHeight()) {
            // Example: screen height 2000, container 200 and pet y 1900 fail the bottom test, so y
            // becomes 2000 - 200 - 10 dp.
            menuLayoutParams.y = petOverlay.getScreenHeight() - menuContainerSize - PetScreenMetrics.dpToPx(petOverlay.getContext(), 10f);
        } else {
            //靠近顶部则不上移
            if (layoutParams.y - menuContainerSize / 2 < 0) {
                menuLayoutParams.y = PetScreenMetrics.dpToPx(petOverlay.getContext(), 10f);
            } else {
                // Otherwise the menu is centered on the pet: y 500, pet height 100 and container
                // 200 give 500 + 50 - 100 = 450. The top test uses half the container, so with a
                // 200 px container any y below 100 snaps to 10 dp instead.
                menuLayoutParams.y = layoutParams.y + petOverlay.getPetHeight() / 2 - menuContainerSize / 2;
            }
        }
        windowManager.updateViewLayout(menuView, menuLayoutParams);
        menuView.setVisibility(View.VISIBLE);
        menuShowing = true;


        // Each button starts at the center and slides out by half the container minus half the
        // item: back left, fold right, setting up, disturb down. With container 200 and item 60
        // the distance is -100 + 30, i.e. 70 px.
        ObjectAnimator backShowTranslateX = ObjectAnimator.ofFloat(backButton, "translationX", 0, -menuContainerSize / 2 + menuItemSize / 2);
        ObjectAnimator backShowScaleX = ObjectAnimator.ofFloat(backButton, "scaleX", 0, 1);
        ObjectAnimator backShowScaleY = ObjectAnimator.ofFloat(backButton, "scaleY", 0, 1);

        ObjectAnimator foldShowTranslateX = ObjectAnimator.ofFloat(foldButton, "translationX", 0, menuContainerSize / 2 - menuItemSize / 2);
        ObjectAnimator foldShowScaleX = ObjectAnimator.ofFloat(foldButton, "scaleX", 0, 1);
        ObjectAnimator foldShowScaleY = ObjectAnimator.ofFloat(foldButton, "scaleY", 0, 1);

        ObjectAnimator settingShowTranslateY = ObjectAnimator.ofFloat(settingButton, "translationY", 0, -menuContainerSize / 2 + menuItemSize / 2);
        ObjectAnimator settingShowScaleX = ObjectAnimator.ofFloat(settingButton, "scaleX", 0, 1);
        ObjectAnimator settingShowScaleY = ObjectAnimator.ofFloat(settingButton, "scaleY", 0, 1);

        ObjectAnimator disturbShowTranslateY = ObjectAnimator.ofFloat(disturbButton, "translationY", 0, menuContainerSize / 2 - menuItemSize / 2);
        ObjectAnimator disturbShowScaleX = ObjectAnimator.ofFloat(disturbButton, "scaleX", 0, 1);
        ObjectAnimator disturbShowScaleY = ObjectAnimator.ofFloat(disturbButton, "scaleY", 0, 1);


        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(800);
        animatorSet.playTogether(backShowTranslateX, foldShowTranslateX, settingShowTranslateY, disturbShowTranslateY
                , backShowScaleX, backShowScaleY, foldShowScaleX, foldShowScaleY, settingShowScaleX, settingShowScaleY
                , disturbShowScaleX, disturbShowScaleY
        );
        // After the animation starts, each button's clicks are bound to its handler through
        // throttleFirst, which passes the first click and drops further clicks inside the throttle
        // window.
        animatorSet.start();

        //返回
        //防止发两条
        RxView.clicks(backButton)
                .throttleFirst(1000, TimeUnit.SECONDS)
                .subscribe(this::handleBackClick);
        //折叠
        RxView.clicks(foldButton)
                .throttleFirst(1000, TimeUnit.SECONDS)
                .subscribe(this::handleFoldClick);
        //设置
        RxView.clicks(settingButton)
                .throttleFirst(1000, TimeUnit.SECONDS)
                .subscribe(this::handleSettingClick);
        //免打扰
        RxView.clicks(disturbButton)
                .throttleFirst(1000, TimeUnit.SECONDS)
                .subscribe(this::handleDisturbClick);
    }
}
