// The kotlin-android-extensions plugin no longer exists: these are the views of layout activity_search_result that
// `import kotlinx.android.synthetic.main.activity_search_result.*` names, looked up with findViewById.
package kotlinx.android.synthetic.main.activity_search_result

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlelor.xxzc.R

/**
 * This shares its name with the one for activity_category. Both packages cannot be star-imported
 * into one file without a clash.
 */
val Activity.tv_tool_title: TextView get() = findViewById(R.id.tv_tool_title)
val Activity.rv_search_result: RecyclerView get() = findViewById(R.id.rv_search_result)
