/*
 * Attaches one throwable to another as suppressed through an addSuppressed method found by
 * reflection; if no such method is found, the call does nothing.
 */
package util.throwable

import java.lang.reflect.Method

open class ThrowableSuppressor {    private object AddSuppressedMethodHolder {
        /**
         * The holder object delays the reflective lookup until first use and then keeps its
         * result.
         */
        val addSuppressedMethod: Method? = Throwable::class.java.methods.firstOrNull {
            it.name == "addSuppressed" && it.parameterTypes.singleOrNull() == Throwable::class.java
        }
    }

    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        AddSuppressedMethodHolder.addSuppressedMethod?.invoke(cause, exception)
    }
}
