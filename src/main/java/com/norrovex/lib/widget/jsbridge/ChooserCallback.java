package com.norrovex.lib.widget.jsbridge;

/**
 * 网页选择文件时交给宿主的回调句柄，T 为选中的结果类型
 */
public interface ChooserCallback<T> {
}
