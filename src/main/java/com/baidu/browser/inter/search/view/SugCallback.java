/*
 * Lets the suggestion presenter drive the search screen: change list entries, fill the search
 * text, and switch between the cancel and go buttons.
 */
package com.baidu.browser.inter.search.view;

import com.baidu.browser.inter.search.model.Sug;

import java.util.List;

public interface SugCallback {

    void showSugs(List<Sug> sugs);

    void showError(String error);

    void clearSugs();

    void removeSug(int position, Sug sug);

    void insertSug(Sug sug);

    void updateSug(Sug sug);

    void fillSearchText(String text);

    void showCancelButton();

    void showGoButton();
}
