/*
 * Reports one info click: it sends the info id and device id to the click-report URL through
 * RequestManager, then marks the local row read with the given read count.
 */
package com.baidu.browser.domain.content.info;

import com.android.volley.Request;
import com.baidu.browser.repository.content.infos.Info;
import com.baidu.browser.repository.content.infos.InfoProperties;
import com.baidu.browser.util.api.ApiUrls;
import com.baidu.browser.util.identity.DeviceIdentity;
import com.baidu.browser.util.network.RequestManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

final class ReportClickTask implements Callable {

    final ContentInfoManager manager;
    final String infoId;
    final int readCount;

    ReportClickTask(ContentInfoManager manager, String infoId, int readCount) {
        this.manager = manager;
        this.infoId = infoId;
        this.readCount = readCount;
    }

    @Override
    public final Object call() {
        // The local update does not depend on the outcome passed to ReportClickCallback. readCount
        // is stored as given, not incremented. Matching the id with LIKE makes any % or _ in it
        // act as a wildcard.
        String uid = DeviceIdentity.getInstance().getDeviceId();
        // make a params
        Map<String, String> queryParam = new HashMap<>(4);
        queryParam.put("infoId", infoId);
        queryParam.put("uuid", uid);
        queryParam.put("api", "1");
        // send to server
        RequestManager.getInstance().request(
                ApiUrls.getInstance().getReportClickedInfoUrl(),
                queryParam,
                Void.class,
                "reportInfoClick",
                Request.Priority.NORMAL,
                new ReportClickCallback(this));

        // update the local db
        SQLite.update(Info.class).set(InfoProperties.UNREAD.eq(false), InfoProperties.READ_COUNT.eq(readCount))
                .where(InfoProperties.ID.like(infoId)).execute();

        return null;
    }
}
