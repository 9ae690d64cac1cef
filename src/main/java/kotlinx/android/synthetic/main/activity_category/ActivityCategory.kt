// The kotlin-android-extensions plugin no longer exists: this is the view of layout activity_category that
// `import kotlinx.android.synthetic.main.activity_category.*` names, looked up with findViewById.
package kotlinx.android.synthetic.main.activity_category

import android.app.Activity
import android.widget.TextView
import com.lorlelor.xxzc.R

/**
 * Each read calls findViewById again, and nothing is cached. The same property name also exists
 * for activity_search_result, so a file should star-import only one of the two packages.
 */
val Activity.tv_tool_title: TextView get() = findViewById(R.id.tv_tool_title)
