package com.baidu.browser.repository.history.manager;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.baidu.browser.repository.history.entity.BrowserHistoryEntity;
import com.baidu.browser.repository.history.entity.HistoryColumns;
import com.baidu.browser.util.CollectionUtils;
import com.raizlabs.android.dbflow.d.a.f;
import com.raizlabs.android.dbflow.d.a.j;
import com.raizlabs.android.dbflow.d.a.m;
import com.raizlabs.android.dbflow.d.a.n;
import com.raizlabs.android.dbflow.d.a.o;

import java.util.List;

/**
 * Model - 历史记录管理.
 */
@WorkerThread
public class HistoryManager {

    /**
     * volatile makes the fully built instance visible to other threads once the double-checked
     * lock below publishes it.
     */
    private static volatile HistoryManager instance;

    public static HistoryManager getInstance() {
        if (instance == null) {
            synchronized (HistoryManager.class) {
                // Checked again inside the lock so that two threads which both saw null still
                // create only one instance.
                if (instance == null) {
                    instance = new HistoryManager();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way in, and every synchronized method locks the same
     * single object.
     */
    private HistoryManager() {
    }

    /**
     * 全部删除.
     */

    public final synchronized void clearAll() {
        f.a(BrowserHistoryEntity.class, new m[0]);
    }

    /**
     * 根据URL删除历史记录.
     *
     * @param url url
     */

    public final synchronized void deleteByUrl(@NonNull final String url) {
        new f().a(BrowserHistoryEntity.class)
                .a(HistoryColumns.urlColumn.eq(url))
                .g();
    }

    /**
     * 保存历史记录.
     *
     * @param url   url
     * @param title title
     */

    public final synchronized void saveHistory(@NonNull final String url,
                                               @Nullable final String title) {
        // An empty result picks save() on a new entity; otherwise the stored row (with its id) is
        // updated.
        final List<BrowserHistoryEntity> tempList = n.a().a(BrowserHistoryEntity.class)
                .a(HistoryColumns.urlColumn.eq(url))
                .b();
        final BrowserHistoryEntity tempEntity = CollectionUtils.isEmpty(tempList)
                ? new BrowserHistoryEntity() : tempList.get(0);
        tempEntity.title = title;
        tempEntity.url = url;
        // Each call stamps the current wall-clock time in milliseconds, whichever branch runs
        // below.
        tempEntity.time = System.currentTimeMillis();
        if (CollectionUtils.isEmpty(tempList)) {
            tempEntity.save();
        } else {
            tempEntity.update();
        }
    }

    /**
     * 获取搜索记录.
     *
     * @param keyword keyword
     * @return List<BrowserHistoryEntity>
     */

    @Nullable
    public final synchronized List<BrowserHistoryEntity> search(@Nullable final String keyword) {
        // A null keyword is concatenated as the text "null", so both strings become "%null%" and
        // do not match every row.
        return n.a().a(BrowserHistoryEntity.class)
                .a(HistoryColumns.titleColumn.like("%" + keyword + "%"))
                .b(HistoryColumns.urlColumn.like("%" + keyword + "%"))
                .a(HistoryColumns.timeColumn, false)
                .a(5)
                .b();
    }

    /**
     * 获取最近100条记录.
     *
     * @return List<BrowserHistoryEntity>
     */

    @Nullable
    public final synchronized List<BrowserHistoryEntity> queryRecent() {
        return n.a().a(BrowserHistoryEntity.class)
                .a(HistoryColumns.timeColumn)
                .a(100)
                .b();
    }

    /**
     * 所有历史记录.
     *
     * @return List<BrowserHistoryEntity>
     */

    @Nullable
    public final synchronized List<BrowserHistoryEntity> queryAll() {
        return n.a().a(BrowserHistoryEntity.class)
                .a(HistoryColumns.timeColumn)
                .b();
    }

    /**
     * 历史个数.
     *
     * @return 个数
     */

    public final synchronized long count() {
        return new o(j.a(new com.raizlabs.android.dbflow.sql.language.property.IProperty[0])).a(BrowserHistoryEntity.class).f();
    }

}
