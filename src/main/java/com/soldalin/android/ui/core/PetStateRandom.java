/*
 * Picks random follow-up state ids for a pet on the floor or at a side edge, and gives how long a
 * state lasts. Each call creates a fresh Random.
 */
package com.soldalin.android.ui.core;

import java.util.Random;

public class PetStateRandom {

    /**
     * nextFloat is in [0,1). A roll of exactly 0, a roll in (0.4, 0.5] or a roll above 0.7 matches
     * no band and returns 1014.
     */
    public static int pickFloorState() {
        float num = new Random().nextFloat();
        if (num > 0 && num <= 0.2F) {
            return 1003;
        } else if (num > 0.2F && num <= 0.4F) {
            return 1004;
        } else if (num > 0.5F && num <= 0.6F) {
            return 1009;
        } else if (num > 0.6F && num <= 0.7F) {
            return 1010;
        } else {
            return 1014;
        }
    }

    public static int pickLeftEdgeState() {
        float num = new Random().nextFloat();
        if (num > 0 && num <= 0.5F) {
            return 1005;
        } else if (num > 0.5F && num <= 0.6F) {
            return 1006;
        } else {
            return 1016;
        }
    }

    public static int pickRightEdgeState() {
        float num = new Random().nextFloat();
        if (num > 0 && num <= 0.3F) {
            return 1007;
        } else if (num > 0.3F && num <= 0.6F) {
            return 1008;
        } else {
            return 1017;
        }
    }

    /**
     * nextInt(3000) yields 0..2999, so the listed states last 3000 to 5999 ms. All other states
     * get a fixed 3000 ms.
     */
    public static long getStateDuration(int stateId) {
        switch (stateId) {
            case 1003:
            case 1004:
            case 1005:
            case 1006:
            case 1007:
            case 1008:
            case 1018:
            case 1019:
                return new Random().nextInt(3000) + 3000;
            default:
                return 3000;
        }
    }
}
