package com.baidu.browser.domain.square.source;

import bolts.Continuation;
import bolts.Task;

import android.support.annotation.NonNull;

import com.baidu.browser.domain.callback.TaskCallback;
import com.baidu.browser.domain.square.model.SquareData;
import com.baidu.browser.repository.callback.ResultCallback;
import com.baidu.browser.repository.sudoku.entity.SudokuEntity.Data;
import com.baidu.browser.repository.sudoku.loader.SudokuLoader;
import com.baidu.browser.util.logging.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The site list for the home grid: first the saved copy (or the bundled assets on first start),
 * then, once that is shown, the list fresh from the server.
 */
public final class SquareDataSource {

    private SudokuLoader loader;

    public SquareDataSource() {
        loader = new SudokuLoader();
    }

    /**
     * Delivers the local list on the UI thread, then asks the server and delivers its list again
     * when it answers. A failed server request is only logged, the local list stays.
     */
    public void loadSquares(@NonNull final TaskCallback<List<SquareData>> callback) {
        Task.callInBackground(new Callable<List<SquareData>>() {
            @Override
            public List<SquareData> call() {
                return toSquares(loader.loadSudokuData());
            }
        }).continueWith(new Continuation<List<SquareData>, Void>() {
            @Override
            public Void then(Task<List<SquareData>> task) {
                callback.handleTask(task);
                fetchFromServer(callback);
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void fetchFromServer(final TaskCallback<List<SquareData>> callback) {
        loader.fetchSudokuFromNet(new ResultCallback<List<Data>>() {
            @Override
            public void onSuccess(List<Data> data) {
                callback.onSuccess(toSquares(data));
            }

            @Override
            public void onError(String error) {
                Logger.warn("square", "fetch sites failed:" + error);
            }
        });
    }

    @NonNull
    private static List<SquareData> toSquares(List<Data> list) {
        List<SquareData> squares = new ArrayList<>();
        if (list != null) {
            for (Data data : list) {
                SquareData square = new SquareData(data.siteName, data.siteIcon);
                square.url = data.siteUrl;
                square.type = data.siteType;
                squares.add(square);
            }
        }
        return squares;
    }
}
