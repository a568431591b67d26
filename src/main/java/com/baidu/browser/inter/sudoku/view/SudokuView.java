/*
 * Receives the presenter's results: a converted item list or an error message.
 */
package com.baidu.browser.inter.sudoku.view;

import com.baidu.browser.inter.sudoku.model.Sudoku;

import java.util.List;

public interface SudokuView {

    void showSudokus(List<Sudoku> list);

    void showError(String error);
}
