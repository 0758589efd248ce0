package com.valroren.utils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers; both methods accept null and never throw.
 */
public final class IoUtils {

    private IoUtils() {
    }

    public static void closeSilently(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }

    /**
     * Reads the stream to its end, dropping the bytes, then closes it.
     */
    public static void readAndCloseStream(InputStream is) {
        if (is == null) {
            return;
        }
        final byte[] buf = new byte[1024];
        try {
            while (is.read(buf) != -1) {
                // drain
            }
        } catch (IOException e) {
            // ignored
        } finally {
            closeSilently(is);
        }
    }
}
