/*
 * Closes a resource; when e is given, a failure from close is attached to e as suppressed instead
 * of being thrown.
 */
package util.io

import java.io.Closeable

object CloseableUtils {
    @JvmStatic
    fun closeWithSuppressed(closeable: Closeable?, e: Throwable?){
        if(closeable == null){
            return
        }
        if(e == null){
            closeable.close()
        }else{
            try {
                closeable.close()
            }catch (ex:Throwable){
                e.addSuppressed(ex)
            }
        }
    }
}
