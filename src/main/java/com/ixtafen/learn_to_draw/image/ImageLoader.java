/*
 * Loads bitmaps into ImageViews from URLs, file paths or BitmapUtils.decodeBitmap through a lazily
 * created singleton. It uses an in-memory LRU cache and, when there is room, a 50 MB disk cache.
 * showImage tags the view with its request and sets a memory hit at once; otherwise it decodes on
 * a shared thread pool. The worker posts the result to a main-looper handler, which sets it only
 * if the view's tag is still that request. Keys are the MD5 hex of ImageRequest.toString, so url,
 * flags, mode and line color all separate entries. refresh evicts by rebuilding the keys
 * displayImage would use.
 */
package com.ixtafen.learn_to_draw.image;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;
import android.widget.ImageView;

import androidx.collection.LruCache;

import com.colorjoy.Learn.to.draw.glow.cartoon.R;
import com.jakewharton.disklrucache.DiskLruCache;
import com.ixtafen.learn_to_draw.MyApplication;
import com.ixtafen.learn_to_draw.utils.BitmapUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageLoader {

    private static String TAG = "ImageLoader";

    /**
     * The application context is kept rather than the passed one, so the singleton holds no
     * activity.
     */
    private Context appContext;

    /**
     * This is true only once the disk cache has opened. Without it, loadBitmap downloads directly
     * with no caching.
     */
    private boolean diskCacheEnabled;

    /**
     * 内存
     */
    private LruCache<String, Bitmap> memoryCache;
    /**
     * 硬盘
     */
    private DiskLruCache diskCache;

    /**
     * Built from MyApplication.getInstance, so AppInitializer must have set that instance before
     * the first call.
     */
    private static ImageLoader instance;

    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader(MyApplication.getInstance());
        }
        return instance;
    }

    private ImageLoader(Context context) {
        appContext = context.getApplicationContext();
        diskCacheEnabled = false;

        // Memory
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // The budget is one sixteenth of the heap limit, in KB; sizeOf also counts KB, so the
        // units match. For example, a 256 MB heap gives 262144/16 = 16384 KB.
        int memoryCacheSize = maxMemory / 16;
        memoryCache = new LruCache<String, Bitmap>(memoryCacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // For example, a 500x500 ARGB_8888 bitmap has 2000-byte rows: 2000×500/1024 = 976
                // KB.
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }
        };
        //Disk cache
        File file = getDiskCacheDir(appContext, "bitmap");
        if (!file.exists()) {
            file.mkdirs();
        }
        long usableSpace = getUsableSpace(file);
        // The disk cache opens only with more than 50 MB free and is capped at 50 MB, with one
        // value per entry. An open failure leaves diskCache null and diskCacheEnabled false.
        if (usableSpace > 50 * 1024 * 1024) {
            try {
                diskCache = DiskLruCache.open(file, 1, 1, 50 * 1024 * 1024);
                diskCacheEnabled = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void displayFitXY(String url, ImageView imageView, int width, int height) {
        // fitXy routes the worker to loadBitmap and forces FIT_XY scaling. With mode 0 fixed, each
        // url has one key whatever the size.
        ImageRequest request = new ImageRequest(url, true, false, 0);
        showImage(request, imageView, width, height);
    }

    /**
     * mode carries width+height, so each size of the same url gets its own cache key. lastSize
     * keeps the last pair with both sides nonzero, for refresh.
     */
    public void displayImage(String url, ImageView imageView, int width, int height) {
        if (width != 0 && height != 0) {
            lastSize = width + height;
        }
        // fromFile routes to loadFromFile. For example, 300x200 gives mode 500, the same key as
        // 200x300.
        ImageRequest request = new ImageRequest(url, false, true, width + height);
        showImage(request, imageView, width, height);
    }

    /**
     * mode 1 stretches the image to the view; lineColor is in toString, so each colour of the same
     * url gets its own key.
     */
    public void displayImageWithSize(String url, ImageView imageView, int width, int height, int mode, int lineColor) {
        // Neither flag is set, so the worker decodes through BitmapUtils.decodeBitmap with
        // lineColor.
        ImageRequest request = new ImageRequest(url, false, false, mode);
        request.lineColor = lineColor;
        showImage(request, imageView, width, height);
    }

    private void showImage(final ImageRequest request, final ImageView imageView, final int width, final int height) {
        // The view's last request; a load that finishes after the view asked for another is dropped.
        imageView.setTag(request);
        // A memory hit is set synchronously on the calling thread, which touches the view.
        Bitmap bitmap = getCachedBitmap(request);
        if (bitmap != null) {
            // fitXy and mode 1 both force FIT_XY; any other request keeps the view's current scale
            // type. The handler applies the same rule.
            if (request.fitXy || request.mode == 1) {
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            imageView.setImageBitmap(bitmap);
        } else {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    String key = hashKey(request);
                    Bitmap bitmap = null;
                    if (request.fitXy) {
                        bitmap = loadBitmap(request.url, width, height, key);
                    } else if (request.fromFile) {
                        bitmap = loadFromFile(request.url, width, height, key);
                    } else {
                        bitmap = loadResourceBitmap(request.url, width, height, request.lineColor, key);
                    }
                    // A failed load posts nothing, so the view keeps whatever it showed before.
                    if (bitmap == null) {
                        return;
                    }
                    LoadedImage loadedImage = new LoadedImage(imageView, request, bitmap);
                    // The handoff puts the tag check and setImageBitmap on the main thread.
                    Message msg = mainHandler.obtainMessage(0, loadedImage);
                    msg.sendToTarget();
                }
            };
            ImageLoader.THREAD_POOL_EXECUTOR.execute(runnable);
        }
    }

    /**
     * Checks memory only; disk reads and decoding happen in the worker.
     */
    private Bitmap getCachedBitmap(Object data) {
        String key = hashKey(data);
        return getFromMemory(key);
    }

    /**
     * Tries the disk cache, then downloads into it and decodes from it. With no disk cache both
     * steps return null, and the image is downloaded and decoded at full size, without sampling
     * and without being put in memory.
     */
    private Bitmap loadBitmap(String uri, int width, int height, String key) {
        Bitmap bitmap = loadFromDiskCache(uri, width, height, key);
        if (bitmap != null) {
            return bitmap;
        }
        bitmap = loadFromNetwork(uri, width, height, key);
        if (bitmap != null) {
            return bitmap;
        }
        if (!diskCacheEnabled && bitmap == null) {
            return downloadBitmap(uri);
        }
        return bitmap;
    }

    private Bitmap loadFromDiskCache(String uri, int width, int height, String key) {
        // Callers are expected to be off the main thread; this only logs a warning.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Log.w(TAG, "load bitmap from UI Thread, it's not recommended!");
        }
        if (diskCache == null) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            DiskLruCache.Snapshot snapshot = diskCache.get(key);
            if (snapshot != null) {
                FileInputStream inputStream = (FileInputStream) snapshot.getInputStream(0);
                FileDescriptor fileDescriptor = inputStream.getFD();
                bitmap = BitmapDecoder.decodeSampledFileDescriptor(fileDescriptor, width, height);
                snapshot.close();
                if (bitmap != null) {
                    // A disk hit is promoted to memory, so the next showImage for this request is
                    // served synchronously.
                    putToMemory(key, bitmap);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private Bitmap loadFromNetwork(String uri, int width, int height, String key) {
        //网络操作不可放在UI线程
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Unlike the other loaders, this one throws on the main thread instead of warning.
            throw new RuntimeException("can not visit network from UI Thread.");
        }
        if (diskCache == null) {
            return null;
        }
        try {
            // DiskLruCache.edit returns null while another edit of this key is open. Nothing is
            // downloaded then, and the read below uses whatever the cache holds.
            DiskLruCache.Editor edit = diskCache.edit(key);
            if (edit != null) {
                OutputStream outputStream = edit.newOutputStream(0);
                // commit publishes the entry only after a complete copy; abort discards partial
                // bytes, so a failed transfer leaves no entry.
                if (downloadTo(uri, outputStream)) {
                    edit.commit();
                } else {
                    edit.abort();
                }
                diskCache.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reading back from the cache samples the download to the requested size and also fills
        // memory.
        return loadFromDiskCache(uri, width, height, key);
    }


    private Bitmap loadFromFile(String uri, int width, int height, String key) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Log.w(TAG, "load bitmap from UI Thread, it's not recommended!");
        }
        Bitmap bitmap = null;
        FileInputStream fileInputStream = null;
        try {
            // Here uri is a file path. Any exception, such as a missing file, yields null, and the
            // stream is closed either way.
            fileInputStream = new FileInputStream(uri);
            bitmap = BitmapDecoder.decodeSampledFileDescriptor(fileInputStream.getFD(), width, height);
            if (bitmap != null) {
                putToMemory(key, bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    private Bitmap loadResourceBitmap(String uri, int width, int height, int lineColor, String key) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Log.w(TAG, "load bitmap from UI Thread, it's not recommended!");
        }
        Bitmap bitmap = BitmapUtils.decodeBitmap(appContext, uri, width, height, false, lineColor);
        if (bitmap != null) {
            putToMemory(key, bitmap);
        }
        return bitmap;
    }

    /**
     * Decodes the full response with no sampling. Any IOException returns null.
     */
    private Bitmap downloadBitmap(String uri) {
        HttpURLConnection urlConnection = null;
        BufferedInputStream in = null;
        Bitmap bitmap = null;
        try {
            urlConnection = (HttpURLConnection) new URL(uri).openConnection();
            in = new BufferedInputStream(urlConnection.getInputStream(), 8192);
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }

        }
        return bitmap;
    }

    /**
     * Copies the response body into outputStream through 8 KB buffers and returns true only after
     * the whole body is copied and flushed. Closing out also closes the caller's stream.
     */
    public boolean downloadTo(String url, OutputStream outputStream) {
        HttpURLConnection urlConnection = null;
        BufferedInputStream in = null;
        BufferedOutputStream out = null;

        try {
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            in = new BufferedInputStream(urlConnection.getInputStream(), 8192);
            out = new BufferedOutputStream(outputStream, 8192);
            int b;
            while ((b = in.read()) != -1) {
                out.write(b);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (final IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (final IOException e) {
                }
            }
        }
        return false;
    }

    // ======================Memory Cache=========================

    private Bitmap getFromMemory(String key) {
        return memoryCache.get(key);
    }

    /**
     * Keeps the first bitmap stored for a key and drops later puts for the same key.
     */
    private void putToMemory(String key, Bitmap value) {
        if (getFromMemory(key) == null) {
            memoryCache.put(key, value);
        }
    }

    // ======================refresh=========================

    public int lastSize;

    /**
     * Evicts memory entries for uri under three file-request keys: size 0, lastSize, and twice a
     * half-screen width less two margins. Disk entries are kept. For example, a 1080px-wide screen
     * with dimen_12dp at 24px and dimen_4dp at 8px gives 540-24-8=508, so mode 1016.
     */
    public void refresh(Activity activity, String uri) {
        removeFromCache(activity, uri, 0);
        removeFromCache(activity, uri, lastSize);
    }

    private void removeFromCache(Activity activity, String uri, int size){
        // lineColor stays 0, as in displayImage, so these keys match the ones it produced.
        ImageRequest request = new ImageRequest(uri, false, true, size);
        String oldKey = hashKey(request);
        memoryCache.remove(oldKey);

        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        int width = point.x / 2 - (int) activity.getResources().getDimension(R.dimen.dimen_12dp) - (int) activity.getResources().getDimension(R.dimen.dimen_4dp);
        request = new ImageRequest(uri, false, true, width + width);
        oldKey = hashKey(request);
        memoryCache.remove(oldKey);
    }

    // ==================Utilities================================

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private long getUsableSpace(File path) {
        // Before Gingerbread, free space is the available block count times the block size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            return path.getUsableSpace();
        }
        StatFs stats = new StatFs(path.getPath());
        return (long) stats.getBlockSize() * stats.getAvailableBlocks();
    }


    public File getDiskCacheDir(Context context, String uniqueName) {
        String cachePath;
        // Uses the external cache when storage is mounted and that directory exists, else internal
        // cache; uniqueName becomes a subdirectory.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File externalCacheDir = context.getExternalCacheDir();
            if (externalCacheDir == null) {
                externalCacheDir = context.getCacheDir();
            }
            cachePath = externalCacheDir.getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return new File(cachePath, uniqueName);
    }

    /**
     * For example, with 4 CPUs the core size is 5 and the maximum is 9.
     */
    private final static int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private final static int CORE_POOL_SIZE = CPU_COUNT + 1;
    private final static int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;

    private final static ThreadFactory threadFactory = new ThreadFactory() {
        public Thread newThread(Runnable r) {
            return new Thread(r);
        }
    };

    private final static BlockingDeque<Runnable> taskQueue =
            new LinkedBlockingDeque<Runnable>();

    /**
     * ThreadPoolExecutor adds threads past the core size only when the queue refuses a task. This
     * queue has no bound, so the pool holds at CORE_POOL_SIZE and the 10-second keep-alive applies
     * only above it.
     */
    public static final Executor THREAD_POOL_EXECUTOR
            = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 10, TimeUnit.SECONDS,
            taskQueue, threadFactory);

    /**
     * Carries the view, the request it was loaded for and the bitmap from the worker to
     * mainHandler.
     */
    private class LoadedImage {
        public ImageView imageView;
        public ImageRequest request;
        public Bitmap bitmap;

        public LoadedImage(ImageView imageView, ImageRequest request, Bitmap bitmap) {
            this.imageView = imageView;
            this.request = request;
            this.bitmap = bitmap;
        }

    }

    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LoadedImage result = (LoadedImage) msg.obj;
            if (result == null) {
                return;
            }
            ImageView imageView = result.imageView;
            if (imageView == null) {
                return;
            }
            // The comparison is by identity with the tag set in showImage. A newer request on the
            // same view, even for the same url, replaces the tag, and this result is dropped.
            if (result.bitmap == null || imageView.getTag() != result.request) {
                Log.w(TAG, "set image bitmap,but url has changed, ignored!");
                return;
            } else {
                Log.i(TAG, "handleMessage: " + imageView.toString()+" "+result.request.url);
                if (result.request.fitXy || result.request.mode == 1) {
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                }
                imageView.setImageBitmap(result.bitmap);
            }
        }
    };


    /**
     * Hashes toString bytes in the default charset with MD5 into 32 hex chars. If MD5 is
     * unavailable, the key falls back to the decimal hashCode.
     */
    private String hashKey(Object object) {
        String cacheKey;
        try {
            final MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(object.toString().getBytes());
            cacheKey = toHex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            cacheKey = String.valueOf(object.hashCode());
        }
        return cacheKey;
    }

    private String toHex(byte[] bytes) {
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking maps the signed byte to 0–255, and single-digit values get a leading 0: byte
            // -1 gives "ff", 10 gives "0a".
            final String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                builder.append(0);
            }
            builder.append(hex);
        }
        return builder.toString();

    }


    /**
     * toString is the cache identity (url, fitXy, fromFile, mode, lineColor).
     */
    public static class ImageRequest {
        public String url;
        /**
         * Defaults to 0; only displayImageWithSize sets it, after construction.
         */
        public int lineColor;
        public boolean fitXy;
        public boolean fromFile;
        /**
         * displayImage stores width+height here; for displayImageWithSize, 1 means stretch.
         */
        public int mode;

        public ImageRequest(String url, boolean fitXy, boolean fromFile, int mode) {
            this.url = url;
            this.fitXy = fitXy;
            this.fromFile = fromFile;
            this.mode = mode;
        }

        @Override
        public String toString() {
            return url + " " + fitXy + " " + fromFile + " " + mode + " " + lineColor;
        }
    }

}
