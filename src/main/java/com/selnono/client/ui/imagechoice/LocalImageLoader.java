/*
 * Loads local image files as downscaled bitmaps on a three-thread pool and keeps them in a shared
 * in-memory LRU cache keyed by file path. loadImage returns a cached bitmap at once; on a miss it
 * queues a request, and dispatch hands the newest queued requests to free threads. Each worker
 * decodes the file, posts the bitmap to an ImageHandler and then caches it. The handler removes
 * the finished request, which dispatches further loads, and then calls the request's callback. The
 * request lists and the onDispath flag are changed from the calling thread, while the cache is
 * locked because workers also write to it.
 */
package com.selnono.client.ui.imagechoice;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.selnono.client.MDApplication;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 主要思路就是创建一个列表用于存放每个Request
 * 同时创建一个数组用于维护正在加载的Request
 * 线程池线程数PoolSize为3 （酌情更改）
 * 当且仅当一个Request被创建或者释放时去收发Request
 * 任务分发规则需要依照实际需求去修改
 * 本例中 只允许同时有3个不同的Request在执行
 *
 * @ClassName: LocalImageLoader
 */
public class LocalImageLoader
{

    /**
     * Shared between the caller's thread and pool workers, so every access here is inside
     * synchronized (mMemoryCache).
     */
    private LruCache<String, Bitmap> mMemoryCache = null;
    /**
     * Its core size of 3 is the limit dispatch uses for how many requests may load at once.
     */
    private ThreadPoolExecutor mThreadPool = (ThreadPoolExecutor) Executors
            .newFixedThreadPool(3);
    /**
     * Requests waiting or loading, newest at the end; entries stay here while loading and leave
     * only through removeImageRequest.
     */
    private ArrayList<ImageRequest> mImagesList = new ArrayList<ImageRequest>();

    /**
     * Requests already handed to the pool; execute skips any request found here, so a request is
     * not started again while it is listed.
     */
    ArrayList<ImageRequest> mOnLoadingList = new ArrayList<ImageRequest>();
    // 用于表示 实例化的线程是否已经存在 避免重复实例化
    private boolean onDispath = false;
    // instance of the single class.
    private static LocalImageLoader mInstance = new LocalImageLoader();

    // initiate memory cache.
    private LocalImageLoader()
    {
        // A quarter of the VM's maximum heap in kilobytes, matching sizeOf; for example a 64 MB
        // max heap is 65536 KB, giving a 16384 KB cache.
        final int mMemClass = (int) (Runtime.getRuntime().maxMemory() / 1024) / 4;
        mMemoryCache = new LruCache<String, Bitmap>(mMemClass)
        {
            /**
             * Measure item size in kilobytes rather than units which is more
             * practical for a bitmap cache
             */
            @Override
            protected int sizeOf(String key, Bitmap bitmap)
            {
                // Row bytes times height is the pixel buffer size; integer division drops the
                // remainder, so a bitmap under 1 KB counts as 0.
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }
        };
    }

    /**
     * Does nothing when the key is already cached (that lookup also marks it most recently used)
     * or the bitmap is null, so a failed decode leaves no entry.
     */
    final void addBitmapToMemoryCache(String key, Bitmap bitmap)
    {
        if (getBitmapFromMemCache(key) == null)
        {
            if (bitmap == null)
            {
                return;
            }
            synchronized (mMemoryCache)
            {
                mMemoryCache.put(key, bitmap);
            }
        }
    }

    /**
     * Requests with a null or empty path are ignored.
     */
    private void addImageRequest(ImageRequest request)
    {
        if (request != null && !TextUtils.isEmpty(request.getPath()))
        {
            synchronized (mImagesList)
            {
                // Removing before adding moves an equal queued request to the end, where dispatch
                // looks first.
                mImagesList.remove(request);
                mImagesList.add(request);
            }
            // While onDispath is true no dispatch happens here; the new request waits until a
            // finished load calls removeImageRequest, which dispatches again or clears the flag
            // once the list is empty.
            if (false == onDispath)
            {
                dispatch();
            }
        }
    }

    /**
     * Chooses a sample size from the bounds in options: 1 if the image fits, else the smaller of
     * the rounded height and width ratios, raised until the sampled pixel count is at most twice
     * the requested area.
     */
    private int computeScale(BitmapFactory.Options options, int reqwidth,
                             int reqheight)
    {
        int inSimpleSize = 1;

        int bitopWidth = options.outWidth;
        int bitmapHeight = options.outHeight;

        if (bitmapHeight > reqheight || bitopWidth > reqwidth)
        {
            final int halfHeight = bitmapHeight;
            final int halfWidth = bitopWidth;

            // Example: a 4000x3000 image for 1080x1920 gives round(3000/1920) = 2 and
            // round(4000/1080) = 4, so 2 is kept; 12000000 / 4 = 3000000 is not above 2 * 1080 *
            // 1920 = 4147200, so the result is 2.
            inSimpleSize = Math.round((float) halfHeight / (float) reqheight);

            int inSimpleSizeWidth = Math.round((float) halfWidth
                    / (float) reqwidth);

            // keep the smaller of the two ratios
            if (inSimpleSize >= inSimpleSizeWidth)
            {
                inSimpleSize = inSimpleSizeWidth;
            }

            final float totalPixels = halfWidth * halfHeight;
            final float totalReqiredPixels = reqwidth * reqheight * 2;

            while (totalPixels / (inSimpleSize * inSimpleSize) > totalReqiredPixels)
            {
                inSimpleSize++;
            }
        }
        return inSimpleSize;
    }

    final Bitmap decodeThumbBitmapForFile(String fileName, int resWidth,
                                          int resHeight, boolean byType)
    {
        // Returns null when the file does not exist or decoding fails.
        Bitmap bm = null;
        File file = new File(fileName);
        if (file.exists())
        {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The first pass only reads the image size into opts without allocating pixels.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(fileName, opts);

            opts.inSampleSize = computeScale(opts, resWidth, resHeight);
            if (!byType)
            {
                // With byType false, as execute always passes, a scale s becomes s + s/2 + 2; for
                // example 2 becomes 5, which BitmapFactory rounds down to the power of two 4.
                opts.inSampleSize += opts.inSampleSize / 2 + 2;
            }

            // RGB_565 uses two bytes per pixel and has no alpha channel.
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            opts.inJustDecodeBounds = false;
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            try (FileInputStream in = new FileInputStream(file))
            {
                bm = BitmapFactory.decodeStream(in, null, opts);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return bm;
    }

    /**
     * Fills the pool's free threads with requests taken from the end of the list. For example,
     * with 3 core threads and 1 request loading, 2 are free; with 5 queued, indexes 4 and 3 run.
     * Loads are counted by mOnLoadingList, which only the caller's thread changes: a worker that
     * has posted its result may still count as active in the pool.
     */
    private void dispatch()
    {
        onDispath = true;
        // All core threads are counted as busy, so nothing new starts.
        if (mOnLoadingList.size() >= mThreadPool.getCorePoolSize())
        {
            return;
        }
        int req = mThreadPool.getCorePoolSize()
                - mOnLoadingList.size();
        synchronized (mImagesList)
        {
            // With fewer requests than free threads every one is passed to execute, which skips
            // those already loading.
            if (mImagesList.size() < req)
            {
                for (ImageRequest request : mImagesList)
                {
                    execute(request);
                }
            }
            else
            {
                // Otherwise only the last req entries are tried; because loading requests stay in
                // mImagesList, some of these may be skipped and fewer than req new loads start.
                for (int i = mImagesList.size() - 1; i >= mImagesList.size()
                        - req; i--)
                {
                    execute(mImagesList.get(i));
                }
            }
        }
    }

    private void execute(final ImageRequest request)
    {
        if (mOnLoadingList.contains(request))
        {
            return;
        }
        // Built on the calling thread, so results arrive on that thread's Looper; the caller needs
        // one. The request counts as loading from here until removeImageRequest.
        final ImageHandler handler = new ImageHandler(this, request);
        mOnLoadingList.add(request);
        mThreadPool.execute(new Runnable()
        {
            @Override
            public void run()
            {
                // A missing size or a zero width or height falls back to the full display size.
                Point wh = request.getSize();
                if (null == wh || wh.x == 0 || wh.y == 0)
                {
                    DisplayMetrics displayMetrics = MDApplication.getInstance()
                            .getApplicationContext().getResources()
                            .getDisplayMetrics();
                    wh = new Point();
                    wh.x = displayMetrics.widthPixels;
                    wh.y = displayMetrics.heightPixels;
                }
                Bitmap bm = decodeThumbBitmapForFile(request.getPath(), wh.x,
                        wh.y, false);
                // The bitmap, possibly null, is posted before it is cached, so the callback can
                // run before the cache holds it.
                Message msg = handler.obtainMessage();
                msg.obj = bm;
                handler.sendMessage(msg);
                addBitmapToMemoryCache(request.getPath(), bm);
            }
        });
    }

    /**
     * A hit is removed and put back so it becomes the most recently used entry; a miss returns
     * null.
     */
    private Bitmap getBitmapFromMemCache(String key)
    {
        Bitmap map = null;
        synchronized (mMemoryCache)
        {
            map = mMemoryCache.get(key);
            if (null != map)
            {
                mMemoryCache.remove(key);
                mMemoryCache.put(key, map);
            }
            else
            {
                map = null;
            }
        }
        return map;
    }

    public static LocalImageLoader getInstance()
    {
        return mInstance;
    }

    /**
     * Called by ImageHandler when a result arrives, which frees that request's slot in the loading
     * count.
     */
    final void removeImageRequest(ImageRequest request)
    {
        if (request != null && !TextUtils.isEmpty(request.getPath()))
        {
            synchronized (mImagesList)
            {
                mImagesList.remove(request);
                mOnLoadingList.remove(request);
                // If requests remain, dispatch fills the freed threads; otherwise onDispath is
                // cleared so the next addImageRequest dispatches by itself.
                if (mImagesList.size() > 0)
                {
                    dispatch();
                }
                else
                {
                    onDispath = false;
                }
            }
        }
    }

    /**
     * key is the image file path. Returns the cached bitmap, or null after queueing a request
     * whose callback later receives the decoded bitmap, itself null if decoding failed.
     */
    public Bitmap loadImage(String key, Point wh, ImageCallBack c)
    {
        Bitmap bm = getBitmapFromMemCache(key);
        if (bm == null)
        {
            addImageRequest(new ImageRequest(key, wh, c));
        }
        return bm;
    }

    public Bitmap loadImage(String key, ImageCallBack call)
    {
        return loadImage(key, null, call);
    }

    /**
     * Delivers one decoded bitmap on the Looper of the thread that created it, holding the loader
     * and the request only weakly.
     */
    static class ImageHandler extends Handler
    {

        private final WeakReference<LocalImageLoader> mLoader;
        private final WeakReference<ImageRequest> mRequest;

        public ImageHandler(LocalImageLoader loader, ImageRequest c)
        {
            mLoader = new WeakReference<LocalImageLoader>(loader);
            mRequest = new WeakReference<ImageRequest>(c);
        }

        public void handleMessage(Message msg)
        {
            ImageRequest request = mRequest.get();
            if (request != null)
            {
                final LocalImageLoader loader = mLoader.get();
                if (loader != null)
                {
                    // The request is removed, starting the next loads, before the callback runs.
                    loader.removeImageRequest(request);
                }
                request.getCallBack().onImageLoader((Bitmap) msg.obj,
                        request.getPath());
            }
        }
    }

    /**
     * Receives the bitmap, null when the file was missing or could not be decoded, together with
     * the request's path.
     */
    public interface ImageCallBack
    {
        public void onImageLoader(Bitmap bm, String key);
    }
}
