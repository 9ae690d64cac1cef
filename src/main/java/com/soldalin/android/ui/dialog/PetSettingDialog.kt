/*
 * Non-cancellable dialog that previews a downloaded pet GIF and lets the user adjust its size and
 * transparency with two seek bars. The seek bars change the preview view directly and record the
 * new size, alpha and change flags in fields. Confirm reads those fields and passes a PetSetting
 * to the listener. A non-VIP user who changed size or alpha is shown the VIP prompt instead, and
 * the dialog stays open.
 */
package com.soldalin.android.ui.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import com.lorlelor.xxzc.R
import com.norrovex.core.ui.dialog.BaseDialog
import com.norrovex.lib.util.DensityUtils
import com.soldalin.android.image.loader.ImageLoader
import com.soldalin.android.model.PetSetting
import com.soldalin.android.pet.UserSession
import com.soldalin.android.util.Navigator
import kotlinx.android.synthetic.main.dialog_setting.*
import pl.droidsonroids.gif.GifDrawable

class PetSettingDialog(context: Context, private var showCancel: Boolean, private var gif: String, val listener: (PetSetting) -> Unit) : BaseDialog(context, false) {

  /**
   * previewWidth and previewHeight follow the seek bar. petWidth and petHeight keep the starting
   * 100dp base size.
   */
  private var previewWidth = 0
  private var previewHeight = 0
  private var petWidth = 0
  private var petHeight = 0
  private var petId = 0
  private var scale = 1f
  private var alpha = 1f

  /**
   * Set only by user drags. They decide whether a non-VIP confirm is blocked.
   */
  private var sizeChanged = false
  private var alphaChanged = false

  override fun createContentView(inflater: LayoutInflater): View {
    // Turns off back-press and outside-touch dismissal, so only the buttons close the dialog.
    setCanceledOnTouchOutside(false)
    setCancelable(false)
    previewWidth = DensityUtils.dp2px(dialogContext, 100f)
    previewHeight = DensityUtils.dp2px(dialogContext, 100f)
    petWidth = previewWidth
    petHeight = previewHeight
    return inflater.inflate(R.layout.dialog_setting, null)
  }

  @SuppressLint("CheckResult")
  override fun onContentViewCreated(view: View) {

    // Loads the GIF into the preview once the downloader returns a local file path.
    ImageLoader.downloadFile(context, gif) { path ->
      iv_dlg_pet_preview.setImageDrawable(GifDrawable(path))
    }

    btn_dlg_cancel.visibility = if (showCancel) View.VISIBLE else View.GONE
    val paint = tv_dlg_open_vip.paint

    paint.flags = Paint.UNDERLINE_TEXT_FLAG
    // VIP users do not see the VIP upsell row.
    if(UserSession.instance.isVip) {
      rl_vip.visibility = View.GONE
    }

    clicks(tv_dlg_open_vip).subscribe { Navigator.navigate(context, "/app/VipActivity") }
    // Sends the unscaled base size, then closes the dialog.
    clicks(btn_dlg_open_pet).subscribe { listener(PetSetting(petWidth, petHeight, scale, petId)); dismiss() }
    clicks(btn_dlg_vip).subscribe { Navigator.navigate(dialogContext, "/app/VipActivity");dismiss() }
    // VIP users get the scaled preview size and the change flags. Non-VIP users with no changes
    // get the base size. Otherwise the confirm row is swapped for the open-VIP row and the dialog
    // stays open.
    clicks(btn_dlg_confirm).subscribe {
      if (UserSession.instance.isVip) {
        listener(PetSetting(previewWidth, previewHeight, alpha, petId, sizeChanged, alphaChanged))
        dismiss()
      } else {
        if (!sizeChanged && !alphaChanged) {
          listener(PetSetting(petWidth, petHeight, alpha, petId))
          dismiss()
        } else {
          ll_confirm.visibility = View.GONE
          ll_open_vip.visibility = View.VISIBLE
        }
      }

    }

    clicks(btn_dlg_cancel).subscribe { dismiss() }
    // value is used as a scale factor. scaleX does not change the view's layout width, so the
    // sizes never compound across drags. For example, a 300px-wide view at 1.5 gives a
    // previewWidth of 450.
    seek_pet_size.setOnSeekBarChangeListener(SeekBarChangeAdapter { progress, value, fromUser ->
      if (fromUser) {
        iv_dlg_pet_preview.run {
          scaleX = value
          scaleY = value
          previewWidth = (width * value).toInt()
          previewHeight = (height * value).toInt()
          sizeChanged = true
        }
      }
    })

    // Alpha is applied to the preview right away and kept for confirm.
    seek_pet_alpha.setOnSeekBarChangeListener(SeekBarChangeAdapter { progress, value, fromUser ->
      if (fromUser) {
        alpha = value
        iv_dlg_pet_preview.alpha = alpha
        alphaChanged = true
      }
    })
  }

  companion object {
    fun create(context: Context, showCancel: Boolean, gif: String, listener: (PetSetting) -> Unit): PetSettingDialog {
      return PetSettingDialog(context, showCancel, gif, listener)
    }
  }
}
