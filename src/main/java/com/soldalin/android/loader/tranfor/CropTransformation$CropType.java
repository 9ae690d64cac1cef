package com.soldalin.android.loader.tranfor;

/**
 * 截取形式
 */
public enum CropTransformation$CropType {
    /**
     * 顶部，置底，居中
     */
    TOP, CENTER, BOTTOM;
}
