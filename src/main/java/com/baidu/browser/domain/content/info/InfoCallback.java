package com.baidu.browser.domain.content.info;

import com.baidu.browser.repository.content.infos.Info;

import java.util.List;

/**
 * Each method may receive null when the server gave no response, and may receive an empty list.
 */
public interface InfoCallback {

    /**
     * info query success
     *
     * @param infos infos
     */
    void onInfosQueried(List<Info> infos);

    /**
     * info fetch success
     *
     * @param infos infos
     */
    void onInfosLoaded(List<Info> infos);

    /**
     * info fetch success
     *
     * @param infos infos
     */
    void onInfosRefreshed(List<Info> infos);
}
