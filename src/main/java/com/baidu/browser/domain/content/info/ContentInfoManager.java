/*
 * Loads lists of Info items for a category by combining a local DBFlow table of Info rows with a
 * remote repository, and reports clicks on items. Each public method runs its database and network
 * work in a Bolts background task. It then delivers the list on the UI thread through one
 * InfoCallback method, so the callback always comes after the method has returned. fetchInfos and
 * refreshInfos read the top-item hash kept in InfoSettings and send it as a token.
 * InfoListHelper.fetchInfoList replaces that hash with the one from each server reply.
 * refreshInfos also runs a table cleanup when InfoSettings has one pending.
 */
package com.baidu.browser.domain.content.info;

import bolts.Continuation;
import bolts.Task;

import android.util.Log;

import com.baidu.browser.repository.content.infos.Info;
import com.baidu.browser.repository.content.infos.InfoListRemoteResultWrapper;
import com.baidu.browser.repository.content.infos.InfoProperties;
import com.baidu.browser.repository.content.infos.InfoQuery;
import com.baidu.browser.repository.content.infos.InfoRemoteRepository;
import com.baidu.browser.util.identity.DeviceIdentity;
import com.baidu.browser.util.locale.LocaleManager;
import com.baidu.browser.util.settings.InfoSettings;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The static block builds the single instance when the class loads, and the private constructor
 * stops any other instance from being made.
 */
public final class ContentInfoManager {

    /**
     * Passed to InfoListHelper.saveInfos, which uses it only as a null check; the rows themselves
     * are written through Info.save().
     */
    InfoQuery infoDao;
    /**
     * Source of every server fetch in this class, including the direct calls in queryInfos and
     * refreshInfos that bypass InfoListHelper.
     */
    InfoRemoteRepository remoteApi;
    private static ContentInfoManager instance;

    static {
        instance = new ContentInfoManager();
    }

    private ContentInfoManager() {
        infoDao = new InfoQuery();
        remoteApi = new InfoRemoteRepository();
    }

    public static ContentInfoManager getInstance() {
        return instance;
    }

    /**
     * If any row meets the expiry condition, the whole list comes from the server, ignoring anchorSeq.
     * Otherwise the local query is used, and the server is asked only when it is empty. Server
     * results are saved, then cut to a random tail of fewer than ten items. The callback receives
     * null if the server returns nothing.
     */
    public final void fetchInfos(final String anchorId,
                                 final long anchorSeq,
                                 final int category,
                                 final InfoCallback callback) {
        // With no callback the result has nowhere to go, so no background work is started.
        if (callback == null) {
            return;
        }

        Task.callInBackground(new Callable<List<Info>>() {
            @Override
            public List<Info> call() {
                // The language from LocaleManager is used both for the local query and for the
                // server request.
                final String language = LocaleManager.getLanguageCode();
                // Holds the hash saved by the last InfoListHelper.fetchInfoList call, or an empty
                // string before any fetch; it is sent to the server as the token.
                String lastToken = InfoSettings.getInstance().getLastTopInfoHash("");
                // Compared with EXPIRE_SEQ, so expiry values are read as epoch milliseconds.
                long currentTime = Calendar.getInstance().getTimeInMillis();
                // check the data expire
                long expireCount = SQLite.select(Method.count(InfoProperties.ID)).from(Info.class)
                        .where(InfoProperties.SORT.greaterThan(0)).and(InfoProperties.EXPIRE_SEQ.lessThanOrEq(currentTime))
                        .count();
                // Resetting SORT to 0 takes the expired rows out of the count, so a later call
                // goes to the server only if more rows expire. Example: one row with SORT 2 and an
                // EXPIRE_SEQ before now gives a count of 1; that row is set to SORT 0 and this
                // call fetches from the server.
                if (expireCount > 0) {
                    // reset the expired info data
                    SQLite.update(Info.class).set(InfoProperties.SORT.eq(0))
                            .where(InfoProperties.SORT.greaterThan(0))
                            .and(InfoProperties.EXPIRE_SEQ.lessThanOrEq(currentTime)).execute();
                }
                List<Info> result;
                // The server fetch is anchored at anchorId; anchorSeq is used only by the local
                // query below.
                if (expireCount != 0) {
                    // if the condition is true then load from server
                    result = InfoListHelper.fetchInfoList(remoteApi, anchorId, language, category, lastToken);
                    // A null server reply is passed through, so the callback receives null.
                    // Otherwise every item is marked unread and saved before the tail is picked,
                    // so the table keeps the whole reply even though the caller sees only part of
                    // it.
                    if (result != null) {
                        result = InfoListHelper.pickRandomTail(
                                InfoListHelper.saveInfos(infoDao, result), true);
                    }
                } else {
                    result = infoDao.queryInfos(anchorId, anchorSeq, category, language);
                    // An empty local page falls through to the same server fetch, save and random
                    // tail as the expired path.
                    if (result.isEmpty()) {
                        result = InfoListHelper.fetchInfoList(
                                remoteApi, anchorId, language, category, lastToken);
                        if (result != null) {
                            result = InfoListHelper.pickRandomTail(
                                    InfoListHelper.saveInfos(infoDao, result), true);
                        }
                    }
                }

                return result;
            }
        }).continueWith(new Continuation() {
            @Override
            public final Object then(Task task) {
                // Runs on the UI thread through UI_THREAD_EXECUTOR. If the background call threw,
                // the task is faulted and getResult yields null, so implementations must accept
                // null.
                callback.onInfosLoaded((List<Info>) task.getResult());
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * query the infos in database
     *
     * @param anchorId  the id of the item to query after, which is left out
     * @param anchorSeq the seqno (the weight for category -2) of that item
     * @param category  the category to query
     * @param callback the callback
     */
    public final void queryInfos(final String anchorId,
                                 final long anchorSeq,
                                 final int category,
                                 final InfoCallback callback) {
        if (callback == null) {
            return;
        }

        // Local rows come first, at most 20. Category -2 filters and orders by WEIGHT, other
        // categories by SEQ, both descending.
        Task.callInBackground(new Callable<List<Info>>() {
            @Override
            public List<Info> call() {
                // The device id is only sent to the server. The language code here comes from
                // DeviceIdentity rather than LocaleManager, and it filters LANG with LIKE, so % or
                // _ in it would act as wildcards.
                final String uid = DeviceIdentity.getInstance().getDeviceId();
                final String languageCode = DeviceIdentity.getInstance().getLanguageCode();
                List<Info> result;
                // Example: with anchorSeq 500, rows weighted 499 and below are returned, heaviest
                // first, up to 20, and the row whose id is anchorId is left out even if it
                // qualifies.
                if (category == -2) {
                    result = SQLite.select().from(Info.class)
                            .where(InfoProperties.CATEGORY.eq(-2))
                            .and(InfoProperties.WEIGHT.lessThan(anchorSeq))
                            .and(InfoProperties.ID.notEq(anchorId))
                            .and(InfoProperties.LANG.like(languageCode))
                            .orderBy(InfoProperties.WEIGHT, false)
                            .limit(20)
                            .queryList();
                } else {
                    result = SQLite.select().from(Info.class)
                            .where(InfoProperties.CATEGORY.eq(category))
                            .and(InfoProperties.SEQ.lessThan(anchorSeq))
                            .and(InfoProperties.ID.notEq(anchorId))
                            .and(InfoProperties.LANG.like(languageCode))
                            .orderBy(InfoProperties.SEQ, false)
                            .limit(20)
                            .queryList();
                }
                // Turns a null query result into an empty list so that the isEmpty check below
                // cannot throw.
                if (result == null) {
                    result = new ArrayList<>(0);
                }
                if (result.isEmpty()) {
                    // Calls fetchInfo directly instead of going through InfoListHelper, so no
                    // top-item hash is recorded on this path.
                    InfoListRemoteResultWrapper resultRemoteWrapper = remoteApi
                            .fetchInfo(uid, anchorId, category);
                    if (resultRemoteWrapper != null) {
                        result = resultRemoteWrapper.getInfoListItems();
                        // An empty reply skips saveInfos. pickRandomTail with trim false returns
                        // its input unchanged, so the caller receives every item of the reply.
                        int remoteResultCount = result.size();
                        if (remoteResultCount != 0) {
                            result = InfoListHelper.saveInfos(infoDao, result);
                        }
                        result = InfoListHelper.pickRandomTail(result, false);
                    } else {
                        // When there is no reply at all, the callback receives null rather than an
                        // empty list.
                        result = null;
                    }
                }

                return result;
            }
        }).continueWith(new Continuation() {
            @Override
            public final Object then(Task task) {
                callback.onInfosQueried((List<Info>) task.getResult());
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * load the latest infos, from the server when the database has none
     *
     * @param isUpdate true to deliver the result to onInfosLoaded, false to
     *                 onInfosRefreshed
     * @param category the category to load
     * @param callback the callback
     */
    public final void refreshInfos(final boolean isUpdate,
                                   final int category,
                                   final InfoCallback callback) {
        if (callback == null) {
            return;
        }

        Task.callInBackground(new Callable<List<Info>>() {

            @Override
            public List<Info> call() {
                return loadInfos();
            }

            private List<Info> loadInfos() {
                final String language = LocaleManager.getLanguageCode();
                String lastToken = InfoSettings.getInstance().getLastTopInfoHash("");
                // Cleanup runs only while InfoSettings has a clean pending, which
                // InfoListHelper.countWrites schedules after more than 1000 counted writes.
                if (InfoSettings.getInstance().isNextTimeCleanInfoTable()) {
                    try {
                        Info latestInfo = null;

                        // clean the oldest data
                        if (category == -2) {
                            // Finds the SORT 0 row with the highest WEIGHT. The delete then
                            // removes every SORT 0 row whose WEIGHT is at or below that value,
                            // which covers all such rows in this category and language; rows with
                            // SORT above 0 stay.
                            latestInfo = SQLite.select().from(Info.class)
                                    .where(InfoProperties.CATEGORY.eq(-2))
                                    .and(InfoProperties.LANG.like(language))
                                    .and(InfoProperties.SORT.eq(0))
                                    .orderBy(InfoProperties.WEIGHT, false)
                                    .limit(1).querySingle();
                            if (latestInfo != null) {
                                new Delete().from(Info.class)
                                        .where(InfoProperties.CATEGORY
                                                .eq(-2))
                                        .and(InfoProperties.LANG.like(language))
                                        .and(InfoProperties.SORT.eq(0))
                                        .and(InfoProperties.WEIGHT
                                                .lessThanOrEq(latestInfo.getWeight()))
                                        .execute();
                            }
                        } else {
                            // Same as the -2 case, but ranked and cut by SEQ.
                            latestInfo = SQLite.select().from(Info.class)
                                    .where(InfoProperties.CATEGORY.eq(category))
                                    .and(InfoProperties.LANG.like(language))
                                    .and(InfoProperties.SORT.eq(0))
                                    .orderBy(InfoProperties.SEQ, false)
                                    .limit(1)
                                    .querySingle();
                            if (latestInfo != null) {
                                new Delete().from(Info.class)
                                        .where(InfoProperties.CATEGORY.eq(category))
                                        .and(InfoProperties.LANG.like(language))
                                        .and(InfoProperties.SORT.eq(0))
                                        .and(InfoProperties.SEQ.lessThanOrEq(latestInfo.getSeq()))
                                        .execute();
                            }
                        }
                        // Cleared only after the query and delete succeed; if either throws, the
                        // flag stays set and the next refresh tries again.
                        InfoSettings.getInstance().cancelInfoTableClean();
                    } catch (Exception e) {
                        Log.e("clean is error ", e.toString());
                    }
                }
                // Read after the cleanup, so a cleanup pass can leave this empty and force a
                // server fetch.
                List<Info> result = InfoQuery.queryLatestInfos(category, language);
                if (result.isEmpty()) {
                    String uid = DeviceIdentity.getInstance().getDeviceId();
                    // Sent with no anchor id and calls the repository directly, so the stored hash
                    // goes out as the token but is not replaced by this reply.
                    InfoListRemoteResultWrapper resultRemoteWrapper = remoteApi
                            .fetchInfoList(uid, null, category, language, lastToken);
                    if (resultRemoteWrapper != null) {
                        result = resultRemoteWrapper.getInfoListItems();
                        int remoteResultCount = result.size();
                        // Saved items are marked unread. No random tail is taken here, so the
                        // whole reply is delivered.
                        if (remoteResultCount != 0) {
                            result = InfoListHelper.saveInfos(infoDao, result);
                        }
                    } else {
                        result = null;
                    }
                }
                return result;
            }

        }).continueWith(new Continuation() {
            @Override
            public final Object then(Task task) {
                // isUpdate only chooses which callback method is called; the loading is the same
                // either way.
                if (isUpdate) {
                    callback.onInfosLoaded((List<Info>) task.getResult());
                } else {
                    callback.onInfosRefreshed((List<Info>) task.getResult());
                }
                return null;
            }

        }, Task.UI_THREAD_EXECUTOR);

    }

    /**
     * report the click info to the server
     *
     * @param infoId the info id
     * @param readCount the read count to store
     */
    public final void reportClick(String infoId, int readCount) {
        // Returns at once; the task runs on a Bolts background thread and its result is never
        // observed.
        Task.callInBackground(new ReportClickTask(this, infoId, readCount));
    }
}
