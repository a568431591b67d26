/*
 * Opens the photo viewer with image URLs, a starting index and optional share data in its intent.
 * It checks that the page counter follows the pager, that the share chooser appears, and that back
 * finishes the screen. Without share data, the share button is hidden.
 */
package com.baidu.browser.inter.content.common.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.baidu.browser.inter.R;
import com.baidu.browser.util.share.ShareData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** Job 17: the photo viewer pages through its images with a counter, and shares. */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewActivityTest {

    @Test
    public void swipesWithCounterSharesAndGoesBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoViewActivity.class);
        intent.putStringArrayListExtra("urls", new ArrayList<>(Arrays.asList(
                "http://img.test/1.png", "http://img.test/2.png", "http://img.test/3.png")));
        // Index 1 of three, so the pager starts on the second image and the counter reads 2/3:
        // position plus one over the count.
        intent.putExtra("selected_index", 1);
        ShareData share = new ShareData();
        share.title = "Gag";
        share.link = "http://img.test/gag";
        intent.putExtra("share_data", share);
        PhotoViewActivity activity = Robolectric.buildActivity(PhotoViewActivity.class, intent).setup().get();

        TextView counter = (TextView) activity.findViewById(R.id.text_counter);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", counter.getText().toString());
        // The counter follows the pager with no looper run: position 2 shows 3/3.
        pager.setCurrentItem(2);
        assertEquals("3/3", counter.getText().toString());

        View shareButton = activity.findViewById(R.id.button_share);
        assertEquals(View.VISIBLE, shareButton.getVisibility());
        shareButton.performClick();
        // The click only schedules the chooser's fragment transaction, so it is run before the
        // fragment is looked up by its tag.
        activity.getSupportFragmentManager().executePendingTransactions();
        DialogFragment chooser = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("showSocialChoicer");
        assertNotNull(chooser);
        chooser.dismiss();
        // Runs the main looper so the chooser's removal completes before the back button is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.button_go_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noShareButtonWithoutShareData() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoViewActivity.class);
        // A single URL and no other extras: the counter reads 1/1 and, with no share_data, the
        // share button is gone.
        intent.putStringArrayListExtra("urls", new ArrayList<>(Arrays.asList("http://img.test/1.png")));
        PhotoViewActivity activity = Robolectric.buildActivity(PhotoViewActivity.class, intent).setup().get();
        assertEquals("1/1", ((TextView) activity.findViewById(R.id.text_counter)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.button_share).getVisibility());
    }
}
