/*
 * Configures Glide's caches and worker pools when Glide applies this module. applyOptions builds a
 * 5 MB in-memory LRU cache, two priority thread pools of equal size, and a 100 MB disk cache. The
 * disk cache goes on external storage when it is mounted and on internal storage otherwise, and
 * all of these are handed to the builder. The context argument is not used: both disk cache
 * factories take the application context from AppContextHolder. registerComponents adds nothing,
 * so Glide keeps its default loaders.
 */
package com.baidu.browser.inter.core.config;

import android.content.Context;

import com.baidu.browser.util.app.AppContextHolder;
import com.baidu.browser.util.file.StoragePaths;
import com.baidu.browser.util.logging.Logger;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.executor.FifoPriorityThreadPoolExecutor;
import com.bumptech.glide.module.GlideModule;

import java.util.concurrent.TimeUnit;

public class GlideConfigModule implements GlideModule {
    private static final String TAG = GlideConfigModule.class.getSimpleName();
    /**
     * Pool sizes come from the CPU count, read once when the class loads. With 4 cores the core
     * size is 4 + 1 = 5 and the maximum is (4 << 1) + 1 = 9.
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAX_POOL_SIZE = (CPU_COUNT << 1) + 1;

    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {
        // The memory cache below is sized at 1024 * 1024 * 5 = 5,242,880 bytes. Both disk cache
        // branches get the 100 MB limit.
        Logger.info(TAG, "apply glide config....");
        //设置内存缓存大小
        LruResourceCache memoryCache = new LruResourceCache(1024 * 1024 * 5);
        // Threads above the core size exit after 1 second idle, and throwables escaping a task are
        // logged, not rethrown. This pool goes to setResizeService and the identical diskExecutor
        // below goes to setDiskCacheService.
        FifoPriorityThreadPoolExecutor sourceExecutor = new FifoPriorityThreadPoolExecutor(CORE_POOL_SIZE,
                MAX_POOL_SIZE, 1, TimeUnit.SECONDS, new FifoPriorityThreadPoolExecutor.DefaultThreadFactory(),
                FifoPriorityThreadPoolExecutor.UncaughtThrowableStrategy.LOG);
        FifoPriorityThreadPoolExecutor diskExecutor = new FifoPriorityThreadPoolExecutor(CORE_POOL_SIZE,
                MAX_POOL_SIZE, 1, TimeUnit.SECONDS, new FifoPriorityThreadPoolExecutor.DefaultThreadFactory(),
                FifoPriorityThreadPoolExecutor.UncaughtThrowableStrategy.LOG);
        //磁盘缓存大小为100M
        //参数前边是缓存地址，后边是缓存大小
        builder.setDiskCache(StoragePaths.isExternalStorageMounted() ? new ExternalCacheDiskCacheFactory(AppContextHolder.getAppContext(),
                  StoragePaths.getImageCachePath(), 1024 * 1024 * 100) :
                       new InternalCacheDiskCacheFactory(AppContextHolder.getAppContext(),
                             StoragePaths.getImageCachePath(),1024 * 1024 * 100))
                       .setMemoryCache(memoryCache).setResizeService(sourceExecutor).setDiskCacheService(diskExecutor);
    }
    @Override
    public final void registerComponents(Context context, Glide glide) {
    }
}
