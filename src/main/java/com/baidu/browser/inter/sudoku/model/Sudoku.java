package com.baidu.browser.inter.sudoku.model;

/**
 * One tile of the site grid.
 */
public final class Sudoku {
    public String title;
    public String iconUrl;
    public String url;
    /**
     * 0 opens url, 1 is a navigation tile, 2 is the "add" tile.
     */
    public int type;
    /**
     * Adapter view type; tiles of different view types are never swapped by a drag.
     */
    public int viewType;
}
