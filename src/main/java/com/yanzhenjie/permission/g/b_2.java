package com.yanzhenjie.permission.g;

import java.io.File;

/**
 * <p>安装包的授权请求。</p>
 */
public interface b_2 {

    /**
     * <p>传入安装包文件。</p>
     */
    b_2 b(File file);

    /**
     * <p>执行请求。</p>
     */
    void start();

}
