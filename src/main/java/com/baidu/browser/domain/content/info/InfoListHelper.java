/*
 * Shared steps for the content info loaders: fetching a list from the remote repository, saving it
 * locally, trimming it to a random tail, and counting writes toward a table cleanup. fetchInfoList
 * saves the reply's top-item hash in InfoSettings, and ContentInfoManager reads that hash back as
 * the token for the next fetch. countWrites sets the InfoSettings clean flag, and
 * ContentInfoManager.refreshInfos acts on that flag and then clears it.
 */
package com.baidu.browser.domain.content.info;

import android.util.Log;

import com.baidu.browser.repository.content.infos.Info;
import com.baidu.browser.repository.content.infos.InfoListRemoteResultWrapper;
import com.baidu.browser.repository.content.infos.InfoQuery;
import com.baidu.browser.repository.content.infos.InfoRemoteRepository;
import com.baidu.browser.util.RandomUtils;
import com.baidu.browser.util.identity.DeviceIdentity;
import com.baidu.browser.util.settings.InfoSettings;

import java.util.ArrayList;
import java.util.List;

public final class InfoListHelper {

    /**
     * Running sum of the counts passed to countWrites. Nothing in this class lowers it, so it only
     * grows.
     */
    private static int pendingWriteCount;
    /**
     * Copy of the settings clean flag, read from InfoSettings only while the sum is still 0.
     */
    private static boolean cleanupScheduled;

    static {
        pendingWriteCount = 0;
        cleanupScheduled = false;
    }

    public static List<Info> fetchInfoList(InfoRemoteRepository remoteInfoDao,
                                           String infoId,
                                           String language,
                                           int category,
                                           String lastToken) {
        List<Info> result = null;
        // Returns null when there is no repository or no reply; an empty list means the server
        // replied with no items.
        if (remoteInfoDao != null) {
            final String uid = DeviceIdentity.getInstance().getDeviceId();
            InfoListRemoteResultWrapper resultRemoteWrapper = remoteInfoDao
                    .fetchInfoList(uid, infoId, category, language, lastToken);
            if (resultRemoteWrapper != null) {
                result = resultRemoteWrapper.getInfoListItems();

                String topItemHash = resultRemoteWrapper.getTopItemHash();
                // Stored so that the next fetchInfos or refreshInfos call sends this hash as its
                // token.
                InfoSettings.getInstance().setLastTopInfoHash(topItemHash);
            }
        }

        return result;
    }

    /**
     * remoteResult must not be null. infoDao only gates the work: a null infoDao gives a null
     * result.
     */
    public static List<Info> saveInfos(InfoQuery infoDao, List<Info> remoteResult) {
        List<Info> result = null;
        if (infoDao != null) {
            result = new ArrayList<>(remoteResult.size());
            for (Info info : remoteResult) {
                // A failing save is logged and that item is dropped, so the result can be shorter
                // than the input but keeps its order.
                try {
                    info.setUnread(true);
                    info.save();
                    result.add(info);

                } catch (Exception e) {
                    Log.e("insert has error ", e.toString());
                }
            }
        }

        return result;
    }

    /**
     * With trim false the list is returned unchanged. Otherwise it keeps the last 0 to 9 items,
     * capped at the list size. For example, 5 items with a draw of 7 keep all 5, and a draw of 3
     * keeps the last 3. The result is a subList view of the input.
     */
    public static List<Info> pickRandomTail(List<Info> list, boolean trim) {
        if (trim) {
            // keep only a random number (below ten) of the last items
            int tail = RandomUtils.RANDOM.nextInt(10);
            // A draw of 0 gives an empty view even for a non-empty list. list must not be null.
            if (tail > list.size()) {
                tail = list.size();
            }
            list = list.subList(list.size() - tail, list.size());
        }

        return list;
    }

    /**
     * Example: calls with 600 and then 500 give 1100, which is above 1000, so the clean is
     * scheduled. Because the sum never returns to 0, the flag is not read again, and later calls
     * in the same process never schedule another clean.
     */
    public static void countWrites(int count) {
        if (pendingWriteCount == 0) {
            cleanupScheduled = InfoSettings.getInstance().isNextTimeCleanInfoTable();
        }
        pendingWriteCount += count;

        if (pendingWriteCount > 1000 && !cleanupScheduled) {
            InfoSettings.getInstance().scheduleInfoTableClean();
            cleanupScheduled = true;
        }
    }
}
