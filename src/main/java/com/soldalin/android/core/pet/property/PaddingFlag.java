package com.soldalin.android.core.pet.property;

/**
 * Gif 图片的描述
 */

public enum PaddingFlag {
    /**
     * 已经将 透明框 去除后的 参数
     */
    Left,
    /**
     * Only Left is capitalized. Code that matches these constants by name must use the exact case.
     */
    top,
    right,
    bottom
}
