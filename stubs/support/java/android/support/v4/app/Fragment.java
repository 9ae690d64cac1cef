// Stand-in for the pre-AndroidX support library's Fragment (com.android.support, not on Maven Central): arouter-compiler
// 1.5.2's AutowiredProcessor looks this type up while it writes the @Autowired syringes; no app code uses it.
package android.support.v4.app;

/**
 * Has no members, unlike the support library's Fragment.
 */
public class Fragment {
}
