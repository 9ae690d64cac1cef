// The kotlin-android-extensions plugin no longer exists: these are the views of layout activity_search that
// `import kotlinx.android.synthetic.main.activity_search.*` names, looked up with findViewById.
package kotlinx.android.synthetic.main.activity_search

import android.app.Activity
import android.widget.EditText
import android.widget.RelativeLayout
import com.lorlelor.xxzc.R
import com.norrovex.lib.widget.flow.TagFlowLayout

/**
 * Each read calls findViewById, so these work only after the activity's content view is
 * activity_search.
 */
val Activity.edt_search: EditText get() = findViewById(R.id.edt_search)
val Activity.flow_hot_pet: TagFlowLayout get() = findViewById(R.id.flow_hot_pet)
val Activity.rl_ad: RelativeLayout get() = findViewById(R.id.rl_ad)
