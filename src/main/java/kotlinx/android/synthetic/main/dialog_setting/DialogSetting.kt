// The kotlin-android-extensions plugin no longer exists: these are the views of layout dialog_setting that
// `import kotlinx.android.synthetic.main.dialog_setting.*` names inside a Dialog, looked up with findViewById.
package kotlinx.android.synthetic.main.dialog_setting

import android.app.Dialog
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.lorlelor.xxzc.R
import com.soldalin.android.ui.widget.SeekBarFloat

/**
 * Each property looks up its view again on every access, so repeated use repeats the search; they
 * work only once the dialog's content is set.
 */
val Dialog.iv_dlg_pet_preview: ImageView get() = findViewById(R.id.iv_dlg_pet_preview)
/**
 * Both seek bars are SeekBarFloat, which reports progress to its listener as a 0..1 rate.
 */
val Dialog.seek_pet_size: SeekBarFloat get() = findViewById(R.id.seek_pet_size)
val Dialog.seek_pet_alpha: SeekBarFloat get() = findViewById(R.id.seek_pet_alpha)
val Dialog.rl_vip: RelativeLayout get() = findViewById(R.id.rl_vip)
val Dialog.tv_dlg_open_vip: TextView get() = findViewById(R.id.tv_dlg_open_vip)
val Dialog.ll_confirm: LinearLayout get() = findViewById(R.id.ll_confirm)
val Dialog.btn_dlg_cancel: TextView get() = findViewById(R.id.btn_dlg_cancel)
val Dialog.btn_dlg_confirm: TextView get() = findViewById(R.id.btn_dlg_confirm)
val Dialog.ll_open_vip: LinearLayout get() = findViewById(R.id.ll_open_vip)
val Dialog.btn_dlg_open_pet: TextView get() = findViewById(R.id.btn_dlg_open_pet)
val Dialog.btn_dlg_vip: TextView get() = findViewById(R.id.btn_dlg_vip)
