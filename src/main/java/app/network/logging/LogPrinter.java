/*
 * Sends a message to OkHttp's Platform log at INFO level, with no throwable attached.
 */
package app.network.logging;

import okhttp3.internal.platform.Platform;

public final class LogPrinter {
    public static void log2(String message) {
        Platform.get().log(Platform.INFO, message, null);
    }
}
