package com.baidu.browser.inter.core.config;

import android.content.Context;

import com.baidu.browser.util.app.AppContextHolder;
import com.baidu.browser.util.file.StoragePaths;
import com.baidu.browser.util.logging.Logger;
import com.bumptech.glide.d.a_2;
import com.bumptech.glide.g_2;
import com.bumptech.glide.h_2;
import com.bumptech.glide.load.b.b.f;
import com.bumptech.glide.load.b.b.g;
import com.bumptech.glide.load.b.b.h;

import java.util.concurrent.TimeUnit;

public class GlideConfigModule implements a_2 {
    private static final String TAG = GlideConfigModule.class.getSimpleName();
    /**
     * Pool sizes follow the processor count read once at class load. With 4 processors the core
     * size is 4 + 1 = 5 and the maximum is (4 << 1) + 1 = 9.
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAX_POOL_SIZE = (CPU_COUNT << 1) + 1;

    @Override
    public final void a(h_2 builder) {
        // The memory cache below is sized at 1024 * 1024 * 5 = 5,242,880 bytes. Only the unmounted
        // branch passes the 100 MB limit; the mounted branch takes just the context and path.
        Logger.info(TAG, "apply glide config....");
        //设置内存缓存大小
        h memoryCache = new h(1024 * 1024 * 5);
        // Two separate executor instances with the same sizing, so work given to one never holds
        // threads of the other.
        com.bumptech.glide.load.b.c.a_2 sourceExecutor = new com.bumptech.glide.load.b.c.a_2(CORE_POOL_SIZE,
                MAX_POOL_SIZE, 1, TimeUnit.SECONDS, new com.bumptech.glide.load.b.c.a_2.a_3(),
                com.bumptech.glide.load.b.c.a_2.c.LOG);
        com.bumptech.glide.load.b.c.a_2 diskExecutor = new com.bumptech.glide.load.b.c.a_2(CORE_POOL_SIZE,
                MAX_POOL_SIZE, 1, TimeUnit.SECONDS, new com.bumptech.glide.load.b.c.a_2.a_3(),
                com.bumptech.glide.load.b.c.a_2.c.LOG);
        //磁盘缓存大小为100M
        //参数前边是缓存地址，后边是缓存大小
        builder.a(StoragePaths.isExternalStorageMounted() ? new f(AppContextHolder.getAppContext(),
                  StoragePaths.getImageCachePath()) :
                       new g(AppContextHolder.getAppContext(),
                             StoragePaths.getImageCachePath(),1024 * 1024 * 100))
                       .a(memoryCache).a(sourceExecutor).b(diskExecutor);
    }
    /**
     * Left empty, so nothing is set through this hook.
     */
    @Override
    public final void a(Context context, g_2 options) {
    }
}
