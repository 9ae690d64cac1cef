/*
 * OkHttp interceptor that writes a framed text log of non-GET calls: request URL, content type and
 * method first, then the call proceeds, then response status, time and, at BODY level, the body.
 * Each line goes to the Logger, by default LogPrinter.log2. Response bodies are buffered in full
 * and read from copies, so the caller can still consume the response.
 */
package app.network.logging;

import okio.Buffer;
import okio.BufferedSource;
import okio.GzipSource;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

public final class LoggingInterceptor implements Interceptor {
    private final Logger logger;

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Read once into a local at the start of intercept, so a concurrent setLevel cannot change the
     * level partway through a call.
     */
    private volatile Level level = Level.NONE;

    /**
     * intercept compares only against NONE and BODY, so BASIC and HEADERS give the same output,
     * and headers are never logged.
     */
    public enum Level {
        /**
         * No logs.
         */
        NONE,

        BASIC,

        HEADERS,

        BODY
    }

    public interface Logger {
        Logger DEFAULT = LogPrinter::log2;

        void log(String message);
    }

    public LoggingInterceptor() {
        this(Logger.DEFAULT);
    }

    public LoggingInterceptor(Logger logger) {
        Collections.<String>emptySet();
        this.logger = logger;
    }

    /**
     * Returns true only for an encoding other than identity or gzip: "br" gives true, "GZIP" or a
     * missing header gives false. gzip is excluded because the response path decompresses it
     * before logging.
     */
    private static boolean isEncoded(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null
                && !contentEncoding.equalsIgnoreCase("identity")
                && !contentEncoding.equalsIgnoreCase("gzip");
    }

    static boolean isPlainText(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false;
        }
    }

    /**
     * Body cases are checked in order: body logging off or no body, then encoded, then duplex, and
     * only then is the body serialised. A duplex body is skipped rather than written into a
     * buffer.
     */
    private void logRequest(Request request, boolean logBody) throws IOException {
        RequestBody requestBody = request.body();
        boolean hasRequestBody = requestBody != null;

        logger.log("======================================================== Http Start ======================================================\n\nRequest-Url: "
                + request.url());

        if (hasRequestBody && requestBody.contentType() != null) {
            logger.log("Request-Content-Type: " + requestBody.contentType());
        }

        if (!logBody || !hasRequestBody) {
            logger.log("Request-End: Yes | " + "Method: " + request.method());
        } else if (isEncoded(request.headers())) {
            logger.log("Request-End: Yes | Method: " + request.method() + " (encoded body omitted)");
        } else if (requestBody.isDuplex()) {
            logger.log("Request-End: Yes | Method: " + request.method() + " (duplex request body omitted)");
        } else {
            Buffer buffer = new Buffer();
            // Serialises the body into a separate buffer only for logging; reading that buffer
            // below does not affect what is sent.
            requestBody.writeTo(buffer);
            Charset charset = UTF_8;
            MediaType contentType = requestBody.contentType();
            if (contentType != null)
                charset = contentType.charset(UTF_8);
            if (isPlainText(buffer)) {
                logger.log("\nRequest-Params: " + buffer.readString(charset));
                logger.log("Request-End: Yes | Method: " + request.method() + " (" + requestBody.contentLength() + "-byte body)");
            } else {
                logger.log("Request-End: Yes | Method: " + request.method() + " (" + "binary " + requestBody.contentLength() + "-byte body omitted)");
            }
        }
        logger.log("--------------------------------------------------------------------------------------------------------------------------");
    }

    public LoggingInterceptor setLevel(Level level) {
        Objects.requireNonNull(level, "level == null. Use Level.NONE instead.");
        this.level = level;
        return this;
    }

    @Override public Response intercept(Chain chain) throws IOException {
        Level level = this.level;

        Request request = chain.request();
        // GET requests are never logged at any level and pass straight through, as does everything
        // at NONE.
        if (level == Level.NONE
                || (request.method().equals("GET"))) {
            return chain.proceed(request);
        }

        boolean logBody = level == Level.BODY;
        logRequest(request, logBody);
        long startNs = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            logger.log("<-- HTTP FAILED: -->" + e);
            // The failure is logged and then rethrown, so the caller still sees the original
            // exception.
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        ResponseBody responseBody = response.body();
        boolean hasBody = responseBody != null;
        long contentLength = responseBody.contentLength();
        if (contentLength != -1) {
            String bodySize = contentLength + "-byte";
        }
        logger.log("Response-Status-Code: " + response.code() + " | Response-Time: " + tookMs + "ms");

        if (hasBody && responseBody.contentType() != null) {
            logger.log("Response-Content-Type: " + responseBody.contentType());
        }

        // HttpHeaders.hasBody is false for responses such as HEAD replies or 204 and 304 statuses.
        if (!logBody || !HttpHeaders.hasBody(response)) {
            logger.log("Response-End: Yes | ");
        } else if (isEncoded(response.headers())) {
            logger.log("Response-End: Yes | " + "(encoded body omitted)");
        } else {
            BufferedSource source = responseBody.source();
            // Loads the whole body into the source's buffer without consuming it, so the caller
            // can still read the full body after this method returns.
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.buffer();

            Long gzippedLength = null;
            if ("gzip".equalsIgnoreCase(response.headers().get("Content-Encoding"))) {
                // Keeps the compressed size before the buffer is replaced by a decompressed copy
                // of a clone. For example, 300 gzipped bytes that expand to 1200 are logged as
                // "(1200-byte, 300-gzipped-byte body)".
                gzippedLength = buffer.size();
                try (GzipSource gzippedResponseBody = new GzipSource(buffer.clone())) {
                    buffer = new Buffer();
                    buffer.writeAll(gzippedResponseBody);
                }
            }

            Charset charset = UTF_8;
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(UTF_8);
            }

            if (!isPlainText(buffer)) {
                logger.log("");
                logger.log("Response-End: Yes | " + "(binary " + buffer.size() + "-byte body omitted)");
                // Returns early, so a binary body gets no Http End banner.
                return response;
            }

            // A declared length of 0 skips the result line; an unknown length of -1 still prints
            // it. Reading from a clone leaves the source bytes in place.
            if (contentLength != 0) {
                logger.log("\nResponse-Result: " + buffer.clone().readString(charset));
            }

            if (gzippedLength != null) {
                logger.log("Response-End: Yes | " + "(" + buffer.size() + "-byte, " + gzippedLength + "-gzipped-byte body)");
            } else {
                logger.log("Response-End: Yes | " + "(" + buffer.size() + "-byte body)");
            }
            // The closing banner is printed only here, so responses whose body is not logged end
            // without it.
            logger.log("======================================================== Http End ========================================================\n");
        }

        return response;
    }
}
