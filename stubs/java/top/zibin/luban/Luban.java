// Stand-in for the Luban image compressor (not served in the form this app calls); written from its callers.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 后台压缩一张图片：过滤器拒绝的路径、或不大于 ignoreBy KB 的文件原样返回，
 * 其余解码缩小后以 JPEG 写入目标目录。回调在主线程。
 */
public class Luban {

    private static final int MAX_SIDE = 1280;
    private static final ExecutorService POOL = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "Luban");
            t.setDaemon(true);
            return t;
        }
    });

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private String path;
        private int ignoreKb = 100;
        private String targetDir;
        private CompressionPredicate predicate;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context;
        }

        /**
         * Each call replaces the path, so only the last loaded image is compressed; Luban queues
         * every loaded path and reports each one.
         */
        public Builder load(String path) {
            this.path = path;
            return this;
        }

        public Builder ignoreBy(int kb) {
            this.ignoreKb = kb;
            return this;
        }

        public Builder setTargetDir(String dir) {
            this.targetDir = dir;
            return this;
        }

        public Builder filter(CompressionPredicate predicate) {
            this.predicate = predicate;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        public void launch() {
            final Handler main = new Handler(Looper.getMainLooper());
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onStart();
                    }
                }
            });
            POOL.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        final File result = compress();
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onSuccess(result);
                                }
                            }
                        });
                    } catch (final Throwable e) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onError(e);
                                }
                            }
                        });
                    }
                }
            });
        }

        private File compress() throws IOException {
            if (path == null) {
                throw new IOException("path is null");
            }
            File src = new File(path);
            if ((predicate != null && !predicate.apply(path)) || src.length() <= ((long) ignoreKb << 10)) {
                return src;
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            decode(path, opts);
            if (opts.outWidth <= 0 || opts.outHeight <= 0) {
                throw new IOException("not an image: " + path);
            }
            int sample = 1;
            // Luban picks its sample size from its own side-length and ratio thresholds, so output
            // sizes can differ from this halving loop.
            while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
            Bitmap bitmap = decode(path, opts);
            if (bitmap == null) {
                throw new IOException("cannot decode: " + path);
            }
            // Without a target directory, files go straight into the cache directory; Luban uses a
            // subfolder of it instead.
            File dir = targetDir != null ? new File(targetDir) : context.getCacheDir();
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            File out = new File(dir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
            OutputStream os = new FileOutputStream(out);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, os);
            } finally {
                os.close();
                bitmap.recycle();
            }
            return out;
        }

        private static Bitmap decode(String path, BitmapFactory.Options opts) throws IOException {
            InputStream in = new FileInputStream(path);
            try {
                return BitmapFactory.decodeStream(in, null, opts);
            } finally {
                in.close();
            }
        }
    }
}
