/*
 * Shows a speech bubble in its own overlay window above the pet, with a line chosen from the pet
 * frame tied to the current or requested state. Lines for the disturb frame (1022) and the return
 * frame (1028) are picked at random. Eat, wash and rest lines (1023 to 1025) are first filtered by
 * the matching property value, and those three states also clear the manager's refresh-pending
 * flag. The bubble is placed above the pet and kept inside the screen width.
 */
package com.soldalin.android.pet.action;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorlelor.xxzc.R;
import com.soldalin.android.core.view.FloatWindowView;
import com.soldalin.android.pet.PetManager;
import com.soldalin.android.model.appjs.PetPropertyEntity;
import com.soldalin.android.model.home.PetConfigEntity;
import com.soldalin.android.pet.animation.base.PetBehavior;
import com.soldalin.android.pet.window.WindowParamsFactory;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 管理宠物对白气泡显示，根据阈值或状态随机选择语句。
 */
public class PetSpeakBubble extends PetBehavior {

    /** 气泡布局 */
    public final View bubbleView;
    /** 气泡显示文本 */
    private final TextView speakTextView;

    /** 气泡布局层参数 */
    private final WindowManager.LayoutParams bubbleLayoutParams;
    /** 气泡宽度 */
    private final int bubbleWidth;
    /** 气泡高度 */
    private final int bubbleHeight;
    /** 是否显示对话气泡 */
    private boolean bubbleVisible;

    /** 随机数 */
    private Random random;

    /** 构造气泡行为实例 */
    public PetSpeakBubble(FloatWindowView floatWindowView) {
        super(floatWindowView);
        bubbleView = LayoutInflater.from(context).inflate(R.layout.layout_speak, null);
        speakTextView = bubbleView.findViewById(R.id.tvSpeak);
        bubbleWidth = context.getResources().getDimensionPixelSize(R.dimen.SpeakTextWidth);
        bubbleHeight = context.getResources().getDimensionPixelSize(R.dimen.SpeakTextHeight);
        bubbleLayoutParams = WindowParamsFactory.createLayoutParams(context);
        // The bubble view is added with the inherited layoutParams and kept GONE until
        // showBubbleForState gives it text.
        windowManager.addView(bubbleView, layoutParams);
        bubbleView.setVisibility(View.GONE);

        random = new Random();
        bubbleVisible = false;
    }


    /** 随机获取对话 */
    @SuppressLint("CheckResult")
    private String pickRandomText(List<PetConfigEntity.PetConfig.SpecialGifParams.Speak> speaks) {
        // Returns null for a null or empty list, which TextUtils.isEmpty treats the same as no
        // text; otherwise each line is equally likely.
        if (speaks == null || speaks.isEmpty()) {
            return null;
        }
        List<String> content = new ArrayList<>();
        for (PetConfigEntity.PetConfig.SpecialGifParams.Speak speak : speaks) {
            content.add(speak.getText());
        }
        final int index = random.nextInt(content.size());
        return content.get(index);
    }

    /** 根据阈值获取对话 */
    @SuppressLint("CheckResult")
    private String pickTextByThreshold(List<PetConfigEntity.PetConfig.SpecialGifParams.Speak> list, int value) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        // Returns null for a missing list but "" when no range matches. Observable.just with no
        // scheduler runs the chain synchronously inside subscribe(), so target is filled before it
        // is read.
        final AtomicReference<String> target = new AtomicReference<>("");
        Observable.just(list).map(o -> {
            List<String> content = new ArrayList<>();
            for (PetConfigEntity.PetConfig.SpecialGifParams.Speak speak : o) {
                final List<Integer> thresholdRange = speak.getThresholdRange();
                // Each range is [min, max): value 49 matches [0, 50) but 50 does not. Entries with
                // no range are skipped, and a non-empty range must hold at least two numbers or
                // get(1) throws.
                if (thresholdRange != null && !thresholdRange.isEmpty()) {
                    final int min = thresholdRange.get(0);
                    final int max = thresholdRange.get(1);
                    if (value >= min && value < max) {
                        content.add(speak.getText());
                    }
                }
            }
            return content;
        }).map(o -> pickFromList(target, o)).subscribe();

        return target.get();
    }

    private String pickFromList(AtomicReference<String> target, List<String> o) throws Exception {
        // An empty match list stores "", so the caller treats it as no text; otherwise one
        // matching line is chosen at random.
        if (o.isEmpty()) {
            target.set("");
        } else {
            final int index = random.nextInt(o.size());
            target.set(o.get(index));
        }
        return target.get();
    }

    /**
     * 隐藏对话气泡
     */
    public void hideBubble() {
        bubbleView.setVisibility(View.GONE);
        bubbleVisible = false;
    }

    public boolean isBubbleShowing() {
        return bubbleVisible;
    }

    public void showBubble(final WindowManager.LayoutParams layoutParams) {
        showBubbleForState(layoutParams, -1);
    }

    /** 更新气泡文本、位置与显示状态 */
    public void showBubbleForState(final WindowManager.LayoutParams layoutParams, final int targetState) {
        final PetManager.Companion companion = PetManager.Companion;
        final PetPropertyEntity petProperty = companion.getInstance().getPetProperty();
        // Nothing changes, not even the bubble position, while the game background is shown or the
        // pet property is null.
        if (petOverlay.isGameBackground() || petProperty == null) {
            return;
        }
        // -1, which showBubble passes, means the overlay's current state; any other value selects
        // the lines for that state directly.
        int state = targetState == -1 ? petOverlay.getCurPetState() : targetState;

        String speak;

        switch (state) {
            case 1022:
                speak = pickRandomText(pet.getDisturbFrame().getSpeaks());
                break;
            case 1028:
                speak = pickRandomText(pet.getReturnFrame().getSpeaks());
                break;
            case 1023:
                speak = pickTextByThreshold(pet.getEatFrame().getSpeaks(), petProperty.getEat().intValue());
                // With the flag false, PetIdleSpeaker no longer raises the bubble on its own.
                companion.getInstance().setRefreshPending(false);
                break;
            case 1024:
                speak = pickTextByThreshold(pet.getWashFrame().getSpeaks(), petProperty.getWash().intValue());
                companion.getInstance().setRefreshPending(false);
                break;
            case 1025:
                speak = pickTextByThreshold(pet.getRestFrame().getSpeaks(), petProperty.getRest().intValue());
                companion.getInstance().setRefreshPending(false);
                break;
            // Any other state yields "", so the bubble keeps its current text and visibility.
            default:
                speak = "";
        }
        // With empty text, visibility is left as it was, but the position is still updated and
        // bubbleVisible follows the bubble's actual visibility.
        if (!TextUtils.isEmpty(speak)) {
            speakTextView.setText(speak);
            bubbleView.setVisibility(View.VISIBLE);
        }

        //气泡默认显示在宠物上方并水平居中
        bubbleLayoutParams.x = layoutParams.x - (bubbleWidth / 2 - petOverlay.getPetWidth() / 2);
        bubbleLayoutParams.y = layoutParams.y - bubbleHeight;

        if (bubbleLayoutParams.x + bubbleWidth > petOverlay.getScreenWidth()) {
            bubbleLayoutParams.x = petOverlay.getScreenWidth() - bubbleWidth;
        } else if (bubbleLayoutParams.x < 0) {
            bubbleLayoutParams.x = 0;
        }
        // With no room above, the bubble moves just under the pet, using the y of the inherited
        // layoutParams plus the pet height.
        if (bubbleLayoutParams.y < 0) {
            //没有空间就显示在下方
            bubbleLayoutParams.y = this.layoutParams.y + petOverlay.getPetHeight();
        }
        windowManager.updateViewLayout(bubbleView, bubbleLayoutParams);
        bubbleVisible = bubbleView.getVisibility() == View.VISIBLE;
    }
}
