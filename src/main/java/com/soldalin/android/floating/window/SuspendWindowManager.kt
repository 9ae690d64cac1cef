/*
 * Manages one floating pet window. openSuspendWindow shows it when
 * StoragePermissionUtil.hasStorage is true and otherwise sends the user to a settings page.
 * showWindow builds the view from the pet stored in PetRepository. windowView is the only state:
 * non-null means shown, and closeWindow clears it and removes the view along with its menu, speech
 * and effect windows.
 */
package com.soldalin.android.floating.window

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.norrovex.lib.util.DensityUtils
import com.soldalin.android.core.view.FloatWindowView
import com.soldalin.android.floating.data.PetRepository
import com.soldalin.android.floatwindow.FloatWindowPermissions
import com.soldalin.android.pet.window.WindowParamsFactory
import com.soldalin.android.pet.window.rom.RomChecker
import com.soldalin.android.suspend.helper.StoragePermissionUtil
import com.soldalin.android.ui.core.pet.PetConfigMapper
import com.soldalin.android.ui.dialog.SuspendTipDialog

/**
 * 桌面宠物悬浮窗：检查悬浮窗权限，按保存的宠物创建 FloatWindowView 加到 WindowManager，开关关闭它。
 */
class SuspendWindowManager private constructor() {

    companion object {
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SuspendWindowManager() }

        @JvmStatic
        fun getInstance(): SuspendWindowManager = lazyInstance.value
    }

    private var windowView: FloatWindowView? = null

    fun isShowing() = windowView != null

    /** 有权限就显示保存的宠物，没有就去系统（vivo 为自家）授权页 */
    fun openSuspendWindow(context: Context) {
        if (StoragePermissionUtil.hasStorage(context)) {
            showWindow(context)
        } else if (RomChecker.isVivo()) {
            // Used when RomChecker.isVivo is true; other devices go to the system
            // overlay-permission page for this package.
            FloatWindowPermissions.openFloatWindowSettings(context)
        } else {
            // FLAG_ACTIVITY_NEW_TASK is required because context may not be an Activity.
            context.startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.packageName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    /** 我的页开关：开着就关，关着就开 */
    fun toggleWindow(context: Context?) {
        // A null context is ignored.
        context ?: return
        if (isShowing()) closeWindow() else openSuspendWindow(context)
    }

    /** 没有权限时先提示再去授权 */
    fun show(activity: Activity) {
        if (StoragePermissionUtil.hasStorage(activity)) showWindow(activity) else SuspendTipDialog.show(activity)
    }

    private fun showWindow(context: Context) {
        // Closing first keeps at most one window open, even when a new pet replaces the old one.
        closeWindow()
        // If no pet is stored or mapping fails, the old window stays closed and no new one opens.
        val petInfo = PetRepository.instance.getPet() ?: return
        val pet = PetConfigMapper.buildPetParams(petInfo) ?: return
        // The window is built with the application context rather than the caller's Activity.
        val appContext = context.applicationContext
        val setting = petInfo.petSetting
        val params = WindowParamsFactory.createLayoutParams(appContext)
        // A missing setting means fully opaque and 100dp by 100dp.
        params.alpha = setting?.alpha ?: 1f
        val view = FloatWindowView(appContext, params)
        view.setPet(pet, setting?.width ?: DensityUtils.dp2px(appContext, 100f), setting?.height ?: DensityUtils.dp2px(appContext, 100f))
        view.setViews()
        view.manager.addView(view, params)
        // 先注册事件、标记显示，setPet 排队的 1001 才会让宠物动起来
        view.setShowing(true)
        windowView = view
    }

    fun closeWindow() {
        val view = windowView ?: return
        // Cleared before removal so isShowing reads false from here on.
        windowView = null
        view.setShowing(false)
        view.manager.removeView(view)
        // 菜单、说话、特殊动作各是一个窗口，一起移除
        listOfNotNull(view.menuAction?.menuView, view.speakAction?.bubbleView, view.specialAction?.effectView).forEach { view.manager.removeView(it) }
    }
}
