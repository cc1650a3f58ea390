/*
 * Three callbacks: a start, a finished file, or a thrown error.
 */
package image.compress.core;

import java.io.File;

public interface CompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
