/*
 * Provides the fixed status strings for MysteryEvent through the shared companion instance; each
 * getter returns a constant word.
 */
package com.soldalin.android.ui.web;

/**
 * 神秘岛（游戏页）精灵的事件状态：MysteryEvent 的 status，由游戏页按状态隐藏、显示或收回精灵。
 */
public class MysteryHelper {

    public static final MysteryHelper companion = new MysteryHelper();

    /** 游戏在前台，隐藏桌面精灵 */
    public String getHideType() {
        return "hide";
    }

    public String getShowType() {
        return "show";
    }

    /** 精灵离开桌面回到游戏 */
    public String getMysteryParam() {
        return "leave";
    }
}
