// Stand-in for the video compressor library, which is not served: nothing here re-encodes video, so it
// writes the source's bytes to the output file and reports start, progress and success (fail when the
// source can't be read), on the main thread.
package com.vincent.videocompressor;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoCompress {
    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        void onProgress(float percent);
    }

    public static String getVideoOutputPath(String path) {
        File source = new File(path);
        String name = source.getName().replaceFirst("\\.[^.]*$", "");
        return new File(source.getParentFile(), name + "_compress_" + System.currentTimeMillis() + ".mp4").getPath();
    }

    public static void compressVideoMedium(final String srcPath, final String destPath, final CompressListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(listener::onStart);
        new Thread(() -> {
            File source = new File(srcPath);
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(destPath)) {
                long total = Math.max(1, source.length()), done = 0;
                byte[] buffer = new byte[256 * 1024];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    final float percent = 100f * done / total;
                    main.post(() -> listener.onProgress(percent));
                }
                main.post(listener::onSuccess);
            } catch (Exception e) {
                main.post(listener::onFail);
            }
        }).start();
    }
}
