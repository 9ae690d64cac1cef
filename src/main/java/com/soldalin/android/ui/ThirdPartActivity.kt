package com.soldalin.android.ui

import com.norrovex.core.base.BaseActivity
import com.norrovex.core.base.BasePresenter

/**
 * 应用页面的基类
 */
abstract class ThirdPartActivity<P : BasePresenter> : BaseActivity<P>()
