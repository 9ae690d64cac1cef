// Host part, tests and runs only: android-gif-drawable decodes in a native library built for Android only; under
// Robolectric this shadow of its native handle decodes the first frame with android.graphics instead.
package app.host;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** GifInfoHandle's natives by pointer: the decoded frame; other natives keep Robolectric's no-op defaults. */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {
    private static final Map<Long, Bitmap> FRAMES = new ConcurrentHashMap<>();
    /**
     * Handles start at 1, so no decoded frame ever gets handle 0.
     */
    private static final AtomicLong NEXT = new AtomicLong(1);

    @Implementation
    protected static void __staticInitializer__() {
        // the native library is not loaded
    }

    @Implementation
    protected static long openFile(String path) {
        Bitmap frame = BitmapFactory.decodeFile(path);
        if (frame == null) {
            // A file that BitmapFactory cannot read fails here instead of yielding a handle.
            throw new IllegalArgumentException("not an image: " + path);
        }
        long ptr = NEXT.getAndIncrement();
        FRAMES.put(ptr, frame);
        return ptr;
    }

    @Implementation
    protected static int getWidth(long ptr) {
        // A handle is valid only between openFile and free. After free it has no entry.
        return FRAMES.get(ptr).getWidth();
    }

    @Implementation
    protected static int getHeight(long ptr) {
        return FRAMES.get(ptr).getHeight();
    }

    @Implementation
    protected static int getNumberOfFrames(long ptr) {
        // Only the first frame is decoded, so every gif plays as a still image.
        return 1;
    }

    /** Draws the one frame; -1 = no next frame to schedule. */
    @Implementation
    protected static long renderFrame(long ptr, Bitmap buffer) {
        // The frame is drawn at 0,0 without scaling. A buffer smaller than the frame clips it.
        new Canvas(buffer).drawBitmap(FRAMES.get(ptr), 0, 0, null);
        return -1;
    }

    @Implementation
    protected static void free(long ptr) {
        FRAMES.remove(ptr);
    }
}
