/*
 * Builds a settings screen whose rows open web pages, nickname editing, the update check, logout
 * or login, account deletion and a hidden version screen. The visitor state read from UserSession
 * in initView decides which rows show and how the logout row is labelled. A new avatar arrives by
 * one of two routes: a camera capture comes back through onActivityResult and is cropped there,
 * and a gallery pick arrives as a GalleryEvent over EventBus. Both routes end in updateAvatar,
 * which passes the path to the presenter and shows the image at once. The activity registers with
 * EventBus in createContentView and unregisters in onDestroy, so those two calls must stay paired.
 */
package com.soldalin.android.ui.me

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import app.util.Toaster
import com.alibaba.android.arouter.facade.annotation.Route
import com.lorlelor.xxzc.R
import com.norrovex.core.base.StatusBarValue as StatusBarConfig
import com.norrovex.core.ui.dialog.BottomDialogBuilder
import com.norrovex.core.ui.dialog.MessageDialog
import com.norrovex.lib.widget.image.CircleImageView
import com.lorlelor.xxzc.R.id as ViewIds
import com.soldalin.android.app.AppConstants
import com.soldalin.android.floating.data.PetRepository
import com.soldalin.android.image.loader.ImageLoader
import com.soldalin.android.model.event.GalleryEvent
import com.soldalin.android.permission.PermissionCallback
import com.soldalin.android.permission.PermissionDialogHelper
import com.soldalin.android.permission.PermissionGroups
import com.soldalin.android.pet.UserSession
import com.soldalin.android.ui.ThirdPartActivity
import com.soldalin.android.ui.album.crop.CropHelper
import com.soldalin.android.ui.me.presenter.ModifyPresenter
import com.soldalin.android.ui.web.SimpleWebActivity
import com.soldalin.android.util.CameraHelper
import com.soldalin.android.util.Navigator
import com.soldalin.android.util.UriUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 设置
 */
@Route(path = "/app/SettingActivity")
class SettingActivity : ThirdPartActivity<ModifyPresenter>() {

    /**
     * Counts taps on the version row and goes back to zero each time it reaches clickThreshold.
     */
    private var clickCount = 0
    /**
     * Set only after the camera and storage permission is granted, and read when the camera result
     * comes back. If it is still null at that point, the camera failure toast is shown.
     */
    private var cameraUri: Uri? = null
    private  val clickThreshold = 3

    /**
     * Registering here, and not later, means gallery events can reach onGalleryEvent for the whole
     * life of the screen. It must stay matched by the unregister in onDestroy.
     */
    override fun createContentView(parentView: ViewGroup, from: LayoutInflater): View {
        EventBus.getDefault().register(this)
        return from.inflate(R.layout.activity_setting, parentView, false)
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        val avatarUrl = UserSession.instance.avatarImage
        ImageLoader.loadImage(this, avatarUrl, findViewById<CircleImageView>(ViewIds.civ_avatar))
        // A user counts as a visitor when the flag is set or when the uuid is null or empty.
        // Visitors lose the avatar and nickname rows. The delete row becomes INVISIBLE, so it
        // keeps its space, and the logout row is relabelled as login.
        val isVisitor =
            UserSession.instance.isVisitor || UserSession.instance.userInfo?.uuid.isNullOrEmpty()
        findViewById<RelativeLayout>(ViewIds.tv_user_avatar).visibility =
            if (isVisitor) View.GONE else View.VISIBLE
        findViewById<RelativeLayout>(ViewIds.btn_nick_name).visibility =
            if (isVisitor) View.GONE else View.VISIBLE
        findViewById<TextView>(ViewIds.tv_delete_account).visibility =
            if (isVisitor) View.INVISIBLE else View.VISIBLE
        findViewById<TextView>(ViewIds.tv_logout).text =
            if (isVisitor) getString(R.string.login_account_login) else getString(R.string.me_change_account)
        bindClickListeners()
    }

    private fun bindClickListeners() {
        clicks(R.id.iv_back).subscribe {
            finish()
        }
        clicks(R.id.tv_setting).subscribe {
            onVersionClick()
        }

        clicks(R.id.btn_nick_name).subscribe {
            Navigator.navigate(this@SettingActivity, "/app/ModifyActivity")
        }
        clicks(R.id.tv_user_agreement).subscribe {
            Navigator.navigate(
                hostContext,
                "/app/SimpleWebActivity",
                SimpleWebActivity.createArgs(AppConstants.termsUrl)
            )
        }
        clicks(R.id.tv_user_privacy).subscribe {
            Navigator.navigate(
                hostContext,
                "/app/SimpleWebActivity",
                SimpleWebActivity.createArgs(AppConstants.privacyUrl)
            )
        }
        clicks(R.id.tv_about).subscribe {
            Navigator.navigate(
                hostContext,
                "/app/SimpleWebActivity",
                SimpleWebActivity.createArgs(AppConstants.aboutUrl)
            )
        }
        clicks(R.id.tv_update).subscribe {
            presenter?.checkUpdate()
        }
        // The repository logout runs first, then this screen closes, then the login screen opens.
        // For a visitor, the same row serves as the login entry.
        clicks(R.id.tv_logout).subscribe {
            PetRepository.instance.logout()
            finish()
            Navigator.navigate(context, "/app/WeChatLoginActivity")
        }
        clicks(R.id.tv_user_avatar).subscribe {
            val bottomDialog = BottomDialogBuilder.create(this@SettingActivity)
            bottomDialog.addItem(
                R.string.me_take_photo,
                onClickListener = View.OnClickListener {
                    // Granting permission only creates the capture Uri, which onActivityResult
                    // later crops. onFinished shows the camera permission denial dialog with
                    // false.
                    PermissionGroups.requestStorageAndCamera(this@SettingActivity,
                        object : PermissionCallback() {
                            override fun onGranted() {
                                cameraUri = CameraHelper.createUri(hostActivity)
                            }

                            override fun onFinished() {
                                PermissionDialogHelper.showCameraPermissionDenied(
                                    false,
                                    hostActivity
                                )
                            }
                        })
                })
            bottomDialog.addItem(
                R.string.me_open_gallery,
                onClickListener = View.OnClickListener {
                    // The class simple name is the tag that onGalleryEvent checks, so both places
                    // must use the same string.
                    Navigator.openImageCrop(
                        this@SettingActivity,
                        SettingActivity::class.java.simpleName
                    )
                })
            bottomDialog.show()
        }

        clicks(R.id.tv_delete_account).subscribe {
            val messageDialog = MessageDialog.create(hostContext)
            messageDialog.setMessage(R.string.dialog_delete_account)
            messageDialog.setNegativeButton(R.string.dialog_delete_account_no)
            messageDialog.setPositiveButton(R.string.dialog_delete_account_yes)
            // Deletion starts only from the positive button. finish is handed to the presenter as
            // the callback that closes the screen.
            messageDialog.setPositiveListener {
                presenter?.deleteAccount { finish() }
            }
            messageDialog.create().show()
        }
    }

    override fun createPresenter(): ModifyPresenter {
        return ModifyPresenter(this)
    }

    /**
     * Request codes 4369 and 69 are handled only with RESULT_OK. Result code 96 is matched
     * whatever the request code. With 4369, a saved cameraUri starts the crop. With 69, the crop
     * output Uri is read from data, turned into a path and passed to updateAvatar; null data is
     * ignored without a message.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 4369) {
            cameraUri?.run {
                CameraHelper.startCrop(this@SettingActivity, this)
            } ?: Toaster.showMessage(R.string.camera_fail)
        } else if (resultCode == Activity.RESULT_OK && requestCode == 69) {
            data?.let {
                updateAvatar(UriUtils.getPath(CropHelper.getOutputUri(it)))
            }
        } else if (resultCode == 96) {
            Toaster.showMessage(R.string.crop_fail)
        }
    }

    @SuppressLint("CheckResult")
    private fun updateAvatar(path: String?) {
        // A null or empty path shows a global failure toast and skips both the upload and the
        // display.
        if (path.isNullOrEmpty()) {
            Toaster.showGlobalToast(getString(R.string.me_change_avatar_fail))
            return
        }
        presenter?.uploadAvatar(path)
        // The local file is displayed right away, without waiting on the upload started just
        // above.
        ImageLoader.loadImage(
            this@SettingActivity,
            path,
            findViewById<CircleImageView>(ViewIds.civ_avatar)
        )
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Delivered on the main thread. Only events tagged with this class's simple name are handled,
     * and only the first entry of data is used. The !! throws if data is null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGalleryEvent(event: GalleryEvent) {
        if (event.isExtraData(SettingActivity::class.java.simpleName)) {
            updateAvatar(event.data!![0])
        }
    }

    /**
     * The parent setup runs first, then the colour is overridden.
     */
    override fun initStatusBar(statusBar: StatusBarConfig) {
        super.initStatusBar(statusBar)
        statusBar.setColor(R.color.C_B1A0FF)
    }

    /**
     * With a threshold of 3, taps 1 and 2 return early. Tap 3 resets the count to 0 and opens
     * VersionInfoActivity, and tap 6 opens it again. The count has no time limit, so widely spaced
     * taps still add up.
     */
    private fun onVersionClick() {
        ++clickCount
        // 检查是否达到点击阈值
        if (clickCount < clickThreshold) return  // 未达到阈值，直接返回

        clickCount = 0 // 达到阈值后重置计数器
        startActivity(
            Intent(
                this,
                VersionInfoActivity::class.java
            )
        )
    }
}
