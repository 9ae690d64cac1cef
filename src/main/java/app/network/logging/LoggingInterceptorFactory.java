/*
 * Builds a new RequestInterceptor on each get() call and, via LoggingInterceptorInjector, sets its
 * logger to the RequestLogger that loggerProvider.get() returns at that moment; newInstance()
 * alone leaves the logger unset.
 */
package app.network.logging;

public final class LoggingInterceptorFactory implements f.a.a {
    private final f.a.a<RequestLogger> loggerProvider;

    public LoggingInterceptorFactory(f.a.a<RequestLogger> loggerProvider) {
        this.loggerProvider = loggerProvider;
    }

    public static LoggingInterceptorFactory create(f.a.a<RequestLogger> loggerProvider) {
        return new LoggingInterceptorFactory(loggerProvider);
    }

    public static RequestInterceptor newInstance() {
        return new RequestInterceptor();
    }

    @Override
    public RequestInterceptor get() {
        RequestInterceptor instance = newInstance();
        LoggingInterceptorInjector.setLogger(instance, loggerProvider.get());
        return instance;
    }
}
