/*
 * Assigns a RequestLogger directly to a RequestInterceptor's logger field, replacing any earlier
 * value.
 */
package app.network.logging;

public final class LoggingInterceptorInjector {
    public static void setLogger(RequestInterceptor instance, RequestLogger logger) {
        instance.logger = logger;
    }
}
