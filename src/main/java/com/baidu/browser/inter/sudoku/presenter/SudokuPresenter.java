/*
 * Loads sudoku items for a given type, hands them to a SudokuView, and turns clicked URLs into an
 * EventBus event. Type 1 fetches from SquareDataSource asynchronously and type 2 builds one local
 * item. Both convert SquareData to Sudoku through toSudokus before reaching the view. release
 * drops the view and the data source, so callbacks that arrive later skip the UI.
 */
package com.baidu.browser.inter.sudoku.presenter;

import com.baidu.browser.domain.callback.TaskCallback;
import com.baidu.browser.domain.square.model.SquareData;
import com.baidu.browser.domain.square.source.SquareDataSource;
import com.baidu.browser.inter.R;
import com.baidu.browser.inter.core.base.CodedEvent;
import com.baidu.browser.inter.sudoku.model.Sudoku;
import com.baidu.browser.inter.sudoku.view.SudokuView;
import com.baidu.browser.util.StringResUtils;
import com.baidu.browser.util.StringUtils;
import com.baidu.browser.util.UrlUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public final class SudokuPresenter {

    SudokuView view;
    private SquareDataSource dataSource;

    public SudokuPresenter(SudokuView view) {
        this.view = view;
        dataSource = new SquareDataSource();
    }

    /**
     * Only non-empty strings that UrlUtils accepts as a URL are posted; the event carries code
     * 5000 and the src id taken from the URL.
     */
    public final void postEvent(String value) {
        if (!StringUtils.isEmpty(value) && UrlUtils.isUrl(value)) {
            String srcId = UrlUtils.getSrcId(value);
            EventBus.getDefault().post(new CodedEvent<String>(5000, srcId) {});
        }
    }

    public final void loadSudokus(int type) {
        switch (type) {
            case 1: {
                dataSource.loadSquares(new TaskCallback() {
                                  @Override
                                  public final void onSuccess(Object data) {
                                      // The callback delivers an untyped Object, which is cast to
                                      // a list of SquareData without a check.
                                      final List<SquareData> list = (List<SquareData>) data;

                                      // The view is null after release, so a result that arrives
                                      // after teardown is dropped.
                                      if (view != null) {
                                          view.showSudokus(toSudokus(list));
                                      }
                                  }

                                  @Override
                                  public final void onError(String error) {
                                      if (view != null) {
                                          view.showError(error);
                                      }
                                  }
                              }
                );
                break;
            }

            case 2: {
                if (view != null) {
                    List<SquareData> list = new ArrayList<>();
                    // The local one-item list holds the add entry, with a title from a string
                    // resource and a bundled asset icon.
                    SquareData addItem = new SquareData(StringResUtils.getString(
                            R.string.sudoku_type_add), "file:///android_asset/square/square_icon_facebook.png");
                    list.add(addItem);
                    view.showSudokus(toSudokus(list));
                }
                break;
            }

            default: {
                break;
            }
        }
    }

    /**
     * Copies icon, title, url and type field by field and keeps the order; an empty list gives an
     * empty list.
     */
    static List<Sudoku> toSudokus(final List<SquareData> list) {
        final List<Sudoku> sudokus = new ArrayList<>(list.size());

        for (int i = 0; i < list.size(); i++) {
            Sudoku sudoku = new Sudoku();
            SquareData squareData = list.get(i);

            sudoku.iconUrl = squareData.iconUrl;
            sudoku.title = squareData.title;
            sudoku.url = squareData.url;
            sudoku.type = squareData.type;

            sudokus.add(sudoku);
        }

        return sudokus;
    }


    /**
     * Call this when the view is torn down; pending callbacks then see a null view and do nothing.
     */
    public final void release() {
        dataSource = null;
        view = null;
    }
}
