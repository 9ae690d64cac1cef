/*
 * Calls Throwable.addSuppressed directly instead of looking the method up by reflection.
 */
package util.throwable.jdk7

import util.throwable.ThrowableSuppressor

class Jdk7ThrowableSuppressor : ThrowableSuppressor() {
    override  fun addSuppressed(cause: Throwable, exception: Throwable) {
        cause.addSuppressed(exception)
    }
}
