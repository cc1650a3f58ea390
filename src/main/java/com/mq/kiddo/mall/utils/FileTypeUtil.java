/*
 * Reads a whole file into memory as a byte array for sharing.
 */
package com.mq.kiddo.mall.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers for sharing.
 */
public class FileTypeUtil {

    /**
     * The whole content of the file.
     */
    public static byte[] getBytesByFile(File file) throws IOException {
        // Both streams close when the block ends, even on failure; the output buffer starts at the
        // file's length, or 32 bytes if that is smaller, so it seldom needs to grow.
        try (InputStream in = new FileInputStream(file);
             ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.max(32, file.length()))) {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 only at end of file; each chunk of up to 8192 bytes is copied as
            // soon as it is read.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }
    }
}
