/*
 * Reads cached Info rows for a category and language through DBFlow. Both list queries place every
 * pinned row (SORT above 0, highest first) ahead of rows with SORT 0. Category -2 orders its rows
 * by WEIGHT, while other categories use SEQ. queryInfos pages forward from an anchor with a random
 * page size, queryLatestInfos takes the newest 20, and queryIdsIn reports which given ids have
 * UNREAD false.
 */
package com.baidu.browser.repository.content.infos;

import android.database.Cursor;

import com.baidu.browser.util.RandomUtils;
import com.raizlabs.android.dbflow.sql.language.Condition;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class InfoQuery {

    public final List<Info> queryInfos(String anchorId, long anchorSeq, int category, String language) {
        List<Info> dbData = new ArrayList<>();
        // 先从DB中取一些置顶的数据
        dbData.addAll(queryTopInfos(category, language));
        // 再取一些非置顶数据(非置顶数据的sort为0)
        int count = RandomUtils.RANDOM.nextInt(7);// 随机返回[1, 7]个item
        // The increment stops a draw of 0 from becoming a zero limit.
        count++;
        List<Info> nonTopInfos;
        // For -2, anchorSeq is compared with WEIGHT instead of SEQ. Either branch sorts ascending
        // and then limits, so it takes the count rows just above the anchor and skips the anchor's
        // own id; with anchorSeq 100, rows 101 to 110 and count 3, it returns 101, 102, 103.
        if (category == -2) {
            // 查询history数据（无论读过没读过都要拿出来）
            nonTopInfos = SQLite.select().from(Info.class)
                    .where(InfoProperties.CATEGORY.eq(-2))
                    .and(InfoProperties.WEIGHT.greaterThan(anchorSeq))
                    .and(InfoProperties.ID.notEq(anchorId))
                    .and(InfoProperties.SORT.eq(0))
                    .and(InfoProperties.LANG.eq(language))
                    .orderBy(InfoProperties.WEIGHT, true)
                    .limit(count).queryList();// 随机随数量
        } else {
            // 查询非history数据（无论读过没读过都要拿出来）
            nonTopInfos = SQLite.select().from(Info.class)
                    .where(InfoProperties.CATEGORY.eq(category))
                    .and(InfoProperties.SEQ.greaterThan(anchorSeq))
                    .and(InfoProperties.ID.notEq(anchorId))
                    .and(InfoProperties.SORT.eq(0))
                    .and(InfoProperties.LANG.eq(language))
                    .orderBy(InfoProperties.SEQ, true)
                    .limit(count).queryList();// 随机随数量
        }
        // Guards the sort and addAll below against a null result.
        if (nonTopInfos == null) {
            nonTopInfos = new ArrayList<>(0);
        }
        // Reverses the ascending result to newest first, so 101, 102, 103 becomes 103, 102, 101.
        // Every row shares the queried category, so testing only the left element picks the same
        // key for both sides.
        Collections.sort(nonTopInfos, new Comparator<Info>() {
            @Override
            public int compare(Info infoL, Info infoR) {
                // 按左侧元素的分类决定比较weight还是seq
                return infoL.getCategory() == -2
                        ? compareLong(infoL.getWeight(), infoR.getWeight())
                        : compareLong(infoL.getSeq(), infoR.getSeq());
            }

            // 降序
            private int compareLong(long x, long y) {
                // Returns -1 when x is larger, placing larger values first; compareLong(5, 3) is
                // -1.
                return x > y ? -1 : (x == y ? 0 : 1);
            }
        });
        dbData.addAll(nonTopInfos);
        return dbData;
    }

    /**
     * 查询置顶新闻数据
     *
     * @param category 分类
     * @return information 列表
     */
    private static List<Info> queryTopInfos(int category, String language) {
        // No limit is applied, so every pinned row for the category and language comes back,
        // largest SORT first.
        List<Info> infos = SQLite.select().from(Info.class)
                .where(InfoProperties.CATEGORY.eq(category))
                .and(InfoProperties.LANG.eq(language))
                .and(InfoProperties.SORT.greaterThan(0))
                .orderBy(InfoProperties.SORT, false)
                .queryList();
        return infos;
    }

    /**
     * 查询最新的一些数据
     *
     * @param category 分类
     * @return 最新的一些information
     */
    public static List<Info> queryLatestInfos(int category, String language) {
        List<Info> results = new ArrayList<>();
        // 查询固定置顶新闻
        results.addAll(queryTopInfos(category, language));
        // 查询最新的20条非置顶的数据, 包括已读数据
        List<Info> latestInfos;
        // History orders by WEIGHT and other categories by SEQ, both descending, so the 20 rows
        // hold the largest keys with no anchor.
        if (category == -2) {// history
            latestInfos = SQLite.select().from(Info.class)
                    .where(InfoProperties.CATEGORY.eq(-2))
                    .and(InfoProperties.LANG.eq(language))
                    .and(InfoProperties.SORT.eq(0))
                    .orderBy(InfoProperties.WEIGHT, false).limit(20)
                    .queryList();
        } else {// 非history
            latestInfos = SQLite.select().from(Info.class)
                    .where(InfoProperties.CATEGORY.eq(category))
                    .and(InfoProperties.LANG.eq(language))
                    .and(InfoProperties.SORT.eq(0))
                    .orderBy(InfoProperties.SEQ, false).limit(20)
                    .queryList();
        }
        if (latestInfos == null) {
            latestInfos = new ArrayList<>(0);
        }
        results.addAll(latestInfos);
        return results;
    }

    /**
     * 指定一个Info id列表，查询出列表中UNREAD为false的数据的id
     *
     * @param idsToQuery 指定的Info id列表
     * @return 列表中满足条件的id
     */
    public static List<String> queryIdsIn(final List<String> idsToQuery) {
        List<String> resultList;
        // Null or empty input returns an empty list without running a query, so no empty IN ()
        // clause reaches the SQL.
        if (idsToQuery == null || idsToQuery.isEmpty()) {
            resultList = new ArrayList<>(0);
        } else {
            Cursor cursor = null;
            resultList = new ArrayList<>();
            try {
                cursor = SQLite.select(InfoProperties.ID).from(Info.class)
                        .where(Condition.column(InfoProperties.ID.getNameAlias()).in(idsToQuery))
                        .and(InfoProperties.UNREAD.eq(false)).query();
                // On an empty cursor isAfterLast is already true, so the loop does not run when
                // nothing matches.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    resultList.add(cursor.getString(cursor.getColumnIndex(InfoProperties.ID.getNameAlias().getNameAsKey())));
                    cursor.moveToNext();
                }
            } finally {
                // Closing in finally releases the cursor even if reading a row throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return resultList;
    }

}
