/*
 * Supplies the site-navigation list from a JSON file in the assets, a copy of it in app storage,
 * and a server endpoint. loadSudokuData reads the storage copy once a settings flag says the asset
 * was copied, and otherwise falls back to the asset; reading the asset schedules a background copy
 * that sets the flag. fetchSudokuFromNet hands the parsed server list to the callback and, when
 * the response md5 differs from the saved one, overwrites the storage copy in the background. All
 * paths share one file path and parseSudokuJson.
 */
package com.baidu.browser.repository.sudoku.loader;

import bolts.Task;

import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.baidu.browser.repository.callback.ResultCallback;
import com.baidu.browser.repository.sudoku.entity.SudokuEntity;
import com.baidu.browser.repository.sudoku.entity.SudokuEntity.Data;
import com.baidu.browser.util.StringUtils;
import com.baidu.browser.util.api.ApiUrls;
import com.baidu.browser.util.file.AssetReader;
import com.baidu.browser.util.file.FileUtils;
import com.baidu.browser.util.file.StoragePaths;
import com.baidu.browser.util.locale.LocaleManager;
import com.baidu.browser.util.logging.Logger;
import com.baidu.browser.util.network.Callback;
import com.baidu.browser.util.network.RequestManager;
import com.baidu.browser.util.settings.AppSettings;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网址导航数据加载.
 */
public final class SudokuLoader {

    /**
     * Computed once at class load from the current country code, lowercased, so a country code of
     * "US" gives square_init_us.json; a later locale change does not rename the file.
     */
    private static final String initFileName = String.format("square_init_%s.json",
            LocaleManager.getCountryCode().toLowerCase());

    /**
     * assets目录下本地初始文件.
     * .apk文件中
     */
    private static final String assetsInitPath = "square" + "/" + initFileName;

    /**
     * 向服务端请求网址导航数据后，数据保存到本地文件中.
     */
    static final String localInitPath = StoragePaths.getSquarePath() + "/" + initFileName;

    /**
     * 加载网址导航数据.
     */
    @NonNull
    @WorkerThread
    public List<Data> loadSudokuData() {
        List<Data> result = new ArrayList<>();

        // The flag is set true only after a background copy of the asset JSON to localInitPath
        // succeeds.
        boolean isSquareInitFromAssets = AppSettings.getInstance().isSquareInitialized();
        Logger.info("square", "getSudokuFromLocal , Sudoku is init from assets : " + isSquareInitFromAssets);
        if (!isSquareInitFromAssets) {
            // 从assets目录获取初始化数据.
            result.addAll(loadSudokuFromAssets());

        } else {
            // 读取保存在本地文件中的数据.
            StringBuilder dataBuilder = FileUtils.readFile(localInitPath, "utf-8");
            // A missing file or empty content counts as a failed read and falls back to the asset.
            if (dataBuilder != null && !StringUtils.isEmpty(dataBuilder.toString())) {
                Logger.info("square", "initSudokuFromLocalJson : " + dataBuilder.toString());
                result.addAll(parseSudokuJson(dataBuilder.toString()));
            } else {
                Logger.warn("square", "initSudokuFromLocalJson assets is null");
                // 本地读取数据异常，从assets目录读取初始化数据.
                result.addAll(loadSudokuFromAssets());
            }
        }

        return result;
    }

    /**
     * 从assest目录获取网址导航数据.
     * @return 网址导航数据列表.
     */
    @NonNull
    @WorkerThread
    private List<Data> loadSudokuFromAssets() {
        List<Data> list = new ArrayList<>();

        // An empty asset string yields an empty list and schedules no copy.
        final String json = AssetReader.readAsset(assetsInitPath);
        Logger.info("square", "initSudokuFromAssetsAndSave : " + json);
        if (!TextUtils.isEmpty(json)) {
            list.addAll(parseSudokuJson(json));

            // The copy runs off the calling thread, so the list is returned before the file and
            // flag are written; a failed write stores false, which sends the next load to the
            // asset again.
            Task.callInBackground(new Callable() {
                @Override public Object call() {
                    boolean isSuccess = !TextUtils.isEmpty(json) && FileUtils.writeFile(localInitPath, json);
                    AppSettings.getInstance().setSquareInitialized(isSuccess);
                    return null;
                }
            });
        }

        return list;
    }

    /**
     * 请求网络获取最新的数据.
     */
    @UiThread
    public void fetchSudokuFromNet(@NonNull final ResultCallback<List<Data>> callback) {
        // The request carries an empty parameter map.
        HashMap<String, String> params = new HashMap<String, String>();
        RequestManager.getInstance().request(ApiUrls.getInstance().getSitesUrl(), params,
                "square_request_tag", new Callback() {
                    @Override public void onSuccess(final Object object) {
                        // The response is cast to JSONObject, so any other object type throws
                        // here.
                        final JSONObject json = (JSONObject) object;
                        Logger.info("square", "getSudokuFromNet...onSuccess:" + json.toString());
                        Task.callInBackground(new Callable() {
                            @Override public Object call() throws JSONException {
                                // Reparses the response text into a separate JSONObject for the
                                // background thread to read.
                                JSONObject jsonObject = new JSONObject(json.toString());
                                // The file and the stored md5 are updated only when the
                                // server value differs from the saved one.
                                String serverMd5 = jsonObject.optString("md5");
                                String localMd5 = AppSettings.getInstance().getInitSquareNetMd5();
                                Logger.info("square", "md5:" + serverMd5 + ", savedMd5:" + localMd5);
                                if (!TextUtils.equals(serverMd5, localMd5)) {
                                    // 更新.
                                    if (!TextUtils.isEmpty(json.toString())) {
                                        // The raw response, md5 included, becomes the storage copy
                                        // that loadSudokuData parses once the flag is set.
                                        FileUtils.writeFile(localInitPath, json.toString());
                                    }

                                    // The saved md5 is updated whatever writeFile returns.
                                    AppSettings.getInstance().setInitSquareNetMd5(serverMd5);
                                }
                                return null;
                            }
                        });

                        // Parsing happens on the callback's thread alongside the background write,
                        // and the callback gets the list whether or not the md5 changed.
                        List<Data> list = parseSudokuJson(json.toString());
                        if (callback != null) {
                            callback.onSuccess(list);
                        }
                    }

                    // Errors go straight to the callback; the stored file and md5 stay as they
                    // were.
                    @Override public void onError(String error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }
                });
    }

    /**
     * 从Gson格式解析网址.
     * @param json json格式的字符窜.
     * @return 网址列表.
     */
    @NonNull
    private static List<Data> parseSudokuJson(@NonNull String json) {
        // Returns an empty list for empty input, a JSON null, a missing "d" array or malformed
        // JSON; only JsonSyntaxException is caught, so other Gson errors propagate.
        List<Data> list = new ArrayList<>();
        if (!TextUtils.isEmpty(json)) {
            try {
                SudokuEntity entity = new GsonBuilder().create().fromJson(json, SudokuEntity.class);
                if (entity != null && entity.data != null) {
                    list.addAll(entity.data);
                }
            } catch (JsonSyntaxException e) {
                Logger.logException(e);
            }
        }

        return list;
    }
}
