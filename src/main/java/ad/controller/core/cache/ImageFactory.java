/*
 * Turns cached creative images into ImageViews. loadBitmap first looks in the in-memory map by
 * cache key. It then checks the success marker in the storage worker's file cache, reads and
 * decodes the file, and keeps the bitmap. create wraps that bitmap in an ImageView stretched to
 * its bounds. Nothing is downloaded here, so an image that has not been fetched gives null.
 */
package ad.controller.core.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import ad.controller.InstanceLogger;
import app.cache.file.CacheKeys;
import app.cache.file.FileCache;
import app.error.model.ImageInfo;
import ads.sdk.core.internal.result.FileResult;

import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Makes views of the creative images in the resource cache. An image counts as ready once its
 * file and success marker are both there; decoded bitmaps are kept by cache key.
 */
public class ImageFactory {
    public final InstanceLogger logger;
    public final StorageWorker storage;
    /**
     * Keyed by cache key, guarded by locking on the map itself, and never emptied by this code.
     */
    public final Map<String, Bitmap> bitmaps = new HashMap<>();

    public ImageFactory(InstanceLogger logger, StorageWorker storage) {
        this.logger = logger;
        this.storage = storage;
    }

    /**
     * The decoded image, or null when it is not cached or cannot be decoded.
     */
    public Bitmap loadBitmap(ImageInfo info) {
        if (info == null) return null;
        String key = CacheKeys.createKey(info);
        // The lock covers only the get and the put, not the reading and decoding. Two threads that
        // miss the same key can therefore both decode it, and the later put replaces the earlier
        // bitmap.
        synchronized (bitmaps) {
            Bitmap bitmap = bitmaps.get(key);
            if (bitmap != null) return bitmap;
        }
        FileCache cache = storage.entries.cache.cache;
        FileResult<Boolean> marked = cache.lookup(CacheKeys.addSuccessSuffix(key));
        // A missing or false marker, or a failed lookup, is treated as not cached, and the file is
        // not read.
        if (!marked.success || !marked.value) return null;
        Bitmap bitmap;
        try {
            byte[] bytes = Files.readAllBytes(cache.getFile(key).toPath());
            // decodeByteArray returns null for bytes it cannot decode; such a result is not kept,
            // so the next call tries again.
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IOException e) {
            return null;
        }
        if (bitmap == null) return null;
        synchronized (bitmaps) {
            bitmaps.put(key, bitmap);
        }
        return bitmap;
    }

    public ImageView create(Context context, ImageInfo info) {
        Bitmap bitmap = loadBitmap(info);
        // Null when loadBitmap found no usable image, so callers must handle a missing view.
        if (bitmap == null) return null;
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setImageBitmap(bitmap);
        return view;
    }
}
