/*
 * Picks pet action IDs at random and gives each action a wait time. Every picker draws one float
 * in [0,1) from a new Random and maps sub-ranges to fixed IDs that match the cases
 * ActionDispatcherImpl.dispatch() handles. randomMoveAction, randomTalkAction and
 * randomSpecialAction first check PetManager's isReady() and may skip the draw. getActionDelay
 * maps an ID back to milliseconds.
 */
package com.soldalin.android.pet.action2;

import com.soldalin.android.pet.PetManager;

import java.util.Random;

/**
 * 宠物随机动作选择器。
 */
public class ActionRandomizer {

    /** 随机选择动作 1003 / 1004 / 1009 / 1010 / 1014 */
    public static int randomIdleAction() {
        float p = new Random().nextFloat();
        // Traced ranges: (0,0.2] gives 1003, (0.2,0.4] 1004, (0.5,0.6] 1009 and (0.6,0.7] 1010.
        // Everything else falls through to 1014, including exactly 0, the band (0.4,0.5] and
        // anything above 0.7, so 1014 comes back about 40% of the time.
        if (p > 0.0f && p <= 0.2f) {
            return 1003;
        } else if (p > 0.2f && p <= 0.4f) {
            return 1004;
        } else if (p > 0.5f && p <= 0.6f) {
            return 1009;
        } else if (p > 0.6f && p <= 0.7f) {
            return 1010;
        }
        return 1014;
    }

    /** 随机移动行为：如果就绪则委派给 randomIdleAction()，否则选择 1003 / 1004 或 PetManager 给出的动作 */
    public static int randomMoveAction() {
        if (PetManager.Companion.getInstance().isReady()) {
            return randomIdleAction();
        }
        // Reached only when not ready: 1003 and 1004 get about 20% each, and the remaining ~60%
        // (plus p == 0) returns PetManager's current status code.
        float p = new Random().nextFloat();
        if (p > 0.0f && p <= 0.2f) {
            return 1003;
        } else if (p > 0.2f && p <= 0.4f) {
            return 1004;
        }
        return PetManager.Companion.getInstance().getStatusCode();
    }

    /** 随机选择 1005 / 1006 */
    public static int randomJumpAction() {
        float p = new Random().nextFloat();
        // Only a draw of exactly 0 misses the first branch besides the upper half, so the two IDs
        // split about 50/50.
        if (p > 0.0f && p <= 0.5f) {
            return 1005;
        }
        return 1006;
    }

    /** 随机选择 1007 / 1008 */
    public static int randomFlyAction() {
        float p = new Random().nextFloat();
        if (p > 0.0f && p <= 0.5f) {
            return 1007;
        }
        return 1008;
    }

    /** 未就绪时返回 1016，否则随机选择 1005 / 1006 / 1016 / 1015 */
    public static int randomTalkAction() {
        // When ready, 1005, 1006 and 1016 each get about 20% and 1015 the remaining ~40%.
        if (!PetManager.Companion.getInstance().isReady()) {
            return 1016;
        }
        float p = new Random().nextFloat();
        if (p > 0.0f && p <= 0.2f) {
            return 1005;
        } else if (p > 0.2f && p <= 0.4f) {
            return 1006;
        } else if (p > 0.4f && p <= 0.6f) {
            return 1016;
        }
        return 1015;
    }

    /** 未就绪时返回 1017，否则随机选择 1007 / 1008 / 1017 / 1015 */
    public static int randomSpecialAction() {
        if (!PetManager.Companion.getInstance().isReady()) {
            return 1017;
        }
        float p = new Random().nextFloat();
        if (p > 0.0f && p <= 0.2f) {
            return 1007;
        } else if (p > 0.2f && p <= 0.4f) {
            return 1008;
        } else if (p > 0.4f && p <= 0.6f) {
            return 1017;
        }
        return 1015;
    }

    /** 随机选择 1003 / 1004 */
    public static int randomSitAction() {
        float p = new Random().nextFloat();
        if (p > 0.0f && p <= 0.5f) {
            return 1003;
        }
        return 1004;
    }

    /**
     * 根据动作类型返回动画延迟时间（毫秒）。
     *
     * <ul>
     *   <li>1003、1004：3000-5999</li>
     *   <li>1005-1008：3000-8999</li>
     *   <li>1018、1019：3000-5999</li>
     *   <li>其他：3000 固定</li>
     * </ul>
     */
    public static long getActionDelay(int action) {
        int delay = 3000;
        Random random = new Random();
        switch (action) {
            case 1003:
            case 1004:
                // nextInt(3000) yields 0..2999, so a draw of 1250 gives 4250 ms. IDs with no case,
                // such as 1009 or 1015, keep the base 3000.
                delay += random.nextInt(3000);
                break;
            case 1005:
            case 1006:
            case 1007:
            case 1008:
                delay += random.nextInt(6000);
                break;
            case 1018:
            case 1019:
                delay += random.nextInt(3000);
                break;
        }
        return delay;
    }

    /** 随机选择 1018 / 1019 */
    public static int randomEmoteAction() {
        float p = new Random().nextFloat();
        if (p > 0.0f && p <= 0.5f) {
            return 1018;
        }
        return 1019;
    }
}
