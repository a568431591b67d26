/*
 * Captures a tab's page view as a rounded thumbnail and hands it to an IconCallback; it also
 * answers tab queries by delegating to TabManager. captureThumbnail chains three bolts steps. It
 * draws the tab's current fragment view into a bitmap in the background, rounds its corners on the
 * background executor, then delivers the drawable on the UI thread. The bitmap kept by the second
 * step is also stored on the TabSnapshot. removeTab reports the new selected index to the callback
 * only when the manager removed something.
 */
package com.baidu.browser.inter.launcher.home.presenter;

import bolts.Continuation;
import bolts.Task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.baidu.browser.inter.R;
import com.baidu.browser.inter.core.base.BaseFragment;
import com.baidu.browser.inter.launcher.home.model.TabSnapshot;
import com.baidu.browser.inter.launcher.home.view.BrowserActivity;
import com.baidu.browser.inter.launcher.home.view.IconCallback;
import com.baidu.browser.inter.toolbar.tab.TabManager;
import com.baidu.browser.util.BitmapUtils;
import com.baidu.browser.util.CollectionUtils;
import com.baidu.browser.util.DisplayUtils;
import com.baidu.browser.util.app.AppContextHolder;
import com.baidu.browser.util.logging.Logger;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * 负责页面截图逻辑.
 */
public final class ThumbnailCapturer {
    /**
     * 生成缩略图圆角.
     */
    public static final int CORNER_RADIUS = DisplayUtils.dpToPx(AppContextHolder.getAppContext(), 5.0F);

    private IconCallback thumbnailView;

    private BrowserActivity activity;

    /**
     * @param activity 承载的activity
     * @param holder   页面容器
     */
    public ThumbnailCapturer(BrowserActivity activity, IconCallback holder) {
        this.thumbnailView = holder;
        this.activity = activity;
    }

    /**
     * 为指定tab生成缩略图.
     *
     * @param index      指定tab的下标
     * @param thumbWidth 缩略图宽度像素
     * @param height     缩略图高度像素
     */
    public void captureThumbnail(int index, final int thumbWidth, final int height) {
        final TabSnapshot snapshot = TabManager.getInstance(activity).getTab(index);
        // If getTab returns null for this index, nothing is scheduled.
        if (snapshot != null) {
            Task.callInBackground(new Callable<Bitmap>() {
                @Override
                public Bitmap call() {
                    BaseFragment target = snapshot.tab.getCurrent().getFragment();
                    Bitmap capturedView = null;
                    // A fragment whose view is null, such as one whose view is not yet created,
                    // gives a null bitmap, and the next step swaps it for a fallback resource
                    // image.
                    if (target.getView() != null) {
                        long beginTime = System.currentTimeMillis();
                        // RGB_565 uses two bytes per pixel and has no alpha, so a 300 by 400
                        // capture takes 240,000 bytes.
                        capturedView = captureViewBitmap(target.getView(), thumbWidth, height,
                                Bitmap.Config.RGB_565);
                        Logger.debug("capture time " + (System.currentTimeMillis() - beginTime));
                    }
                    return capturedView;
                }
            }).continueWith(new Continuation() {
                @Override
                public Object then(Task task) {
                    Bitmap result;
                    long beginTime = System.currentTimeMillis();
                    if (task.getResult() != null) {
                        result = (Bitmap) task.getResult();
                    } else {
                        result = BitmapFactory.decodeResource(AppContextHolder.getAppContext().getResources(),
                                R.drawable.search_sug_search_site);
                    }
                    // If rounding throws or runs out of memory, a collection is requested and the
                    // unrounded bitmap is stored and returned as the drawable.
                    try {
                        snapshot.thumbnail = toRoundCorner(result, CORNER_RADIUS);
                    } catch (Exception | OutOfMemoryError outofmemory) {
                        System.gc();
                        snapshot.thumbnail = result;
                        return BitmapUtils.toDrawable(snapshot.thumbnail);
                    }
                    // The source is recycled only after rounding succeeded, because
                    // snapshot.thumbnail then holds the separate rounded copy.
                    if (!result.isRecycled()) {
                        result.recycle();
                    }
                    Logger.debug("capture time2 " + (System.currentTimeMillis() - beginTime));
                    return BitmapUtils.toDrawable(snapshot.thumbnail);
                }
            }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation() {
                @Override
                public Object then(Task task) {
                    // This runs on UI_THREAD_EXECUTOR because setIconDrawable updates views. A
                    // null drawable leaves the current icon as it is.
                    if (task.getResult() != null) {
                        thumbnailView.setIconDrawable((Drawable) task.getResult());
                    }
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }
    }

    /**
     * 生成一个view的位图.
     * @param view 输入view
     * @param width 输出位图宽度
     * @param height 输出位图高度
     * @param memConfig 位图内存配置
     * @return 生成的位图
     */
    public static Bitmap captureViewBitmap(View view, float width, float height, Bitmap.Config memConfig) {
        // The drawing cache is switched on here when it is off and switched off at the end, so a
        // view that had it on before comes out with it off.
        if (!view.isDrawingCacheEnabled()) {
            view.setDrawingCacheEnabled(true);
        }
        // 画笔.
        Paint paint;
        // 画布.
        Canvas canvas;
        // 画布左边x.
        int mapLeft;
        // 画布顶部y.
        int mapTop;
        // 宽度和全宽的比例.
        float divisorWidth;
        // 创建指定大小的位图.
        Bitmap bm = Bitmap.createBitmap((int) width, (int) height, memConfig);
        // 填充白色.
        bm.eraseColor(0xFFFFFFFF);
        // 创建画布.
        canvas = new Canvas(bm);
        // 定位.
        mapLeft = view.getLeft();
        // The bitmap was filled white, so any area the view leaves undrawn stays white. The canvas
        // is scaled by width divided by the view's width on both axes, which keeps the aspect
        // ratio. A 1080-pixel-wide view drawn at width 270 gets a factor of 0.25, so its
        // 1920-pixel height needs 480 pixels; whatever exceeds height is cut off by the bitmap
        // bounds. A view of width 0 makes the factor infinite.
        mapTop = view.getTop();
        // 保存画布状态.
        int count = canvas.save();
        // 画布偏移，从0.0开始.
        canvas.translate(-mapLeft, -mapTop);
        // 要缩放的比例.
        divisorWidth = width / view.getWidth();
        // 缩放画布.
        canvas.scale(divisorWidth, divisorWidth, mapLeft, mapTop);
        // 把当前view 的内容画到画布上.
        view.draw(canvas);
        // 获取画笔.
        paint = new Paint();
        // 设置画笔颜色.
        paint.setColor(0x00000000);
        // 恢复画布状态.
        canvas.restoreToCount(count);
        // 左边线.
        canvas.drawRect(0, 0, 1, height, paint);
        // 右边线.
        canvas.drawRect(width - 1, 0, width, height, paint);
        // 上边线.
        canvas.drawRect(0, 0, width, 1, paint);
        // 底边线.
        canvas.drawRect(0, height - 1, width, height, paint);
        // 解除画布与位图的关联.
        canvas.setBitmap(null);
        // restoreToCount had already removed the shift and scale, so the edge rectangles were
        // drawn in plain bitmap pixels.
        view.setDrawingCacheEnabled(false);
        // 返回位图.
        return bm;
    }

    /**
     * 生成圆角位图.
     */
    private static Bitmap toRoundCorner(Bitmap bitmap, int radius) {
        // A null bitmap returns null. Otherwise it paints an antialiased rounded rectangle into a
        // new ARGB_8888 bitmap of the same size. It then draws the source with SRC_IN, so source
        // pixels survive only where that shape is opaque and the corners stay transparent.
        // ARGB_8888 is needed because RGB_565 has no alpha to hold those corners.
        if (bitmap == null) {
            return null;
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * @return 判断是否有多个tab
     */
    public boolean hasMultipleTabs() {
        boolean result = false;
        List<TabSnapshot> tabs = TabManager.getInstance(activity).getTabs();
        // True only with two or more tabs. A list that CollectionUtils.isEmpty reports as empty,
        // or a list with one tab, gives false.
        if (!CollectionUtils.isEmpty(tabs) && tabs.size() != 1) {
            result = true;
        }
        return result;
    }

    /**
     * 获取指定下标的tab.
     *
     * @param index 指定下标
     * @return 对应的tab
     */
    public TabSnapshot getTab(int index) {
        return TabManager.getInstance(activity).getTab(index);
    }

    public static void onHostResume() {
        // NO OP
    }

    public static void onHostPause() {
        // NO OP
    }

    public static void onHostDestroy() {
        // NO OP
    }

    /**
     * 移除指定tab, 并按当前选中下标更新图标.
     *
     * @param index 指定删除tab下标
     */
    public void removeTab(int index) {
        // The callback hears of a removal only when removeTab returns non-null, and it gets the
        // selected index read after the removal.
        if (TabManager.getInstance(activity).removeTab(index) != null) {
            thumbnailView.onTabRemoved(TabManager.getInstance(activity).getSelectedIndex());
        }
    }
}
