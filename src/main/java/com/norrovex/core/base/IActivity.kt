package com.norrovex.core.base

/**
 * 由 BaseActivity 实现的页面约定
 */
interface IActivity
