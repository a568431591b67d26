/*
 * Robolectric checks of shared widgets. BrowserAlertDialog must stay shown and undismissed through
 * activity recreation. A BdImageView built in code must take an EXACTLY width as a plain view
 * does. DotDotDotProgressView's animation must stop updating while detached and resume once
 * attached again. AppHost.idleFor lets the main looper run for the given time so posted work and
 * frames happen.
 */
package com.baidu.browser.widget;

import static com.baidu.browser.inter.AppHost.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.browser.inter.widget.progress.DotDotDotProgressView;
import com.baidu.browser.widget.dialog.BrowserAlertDialog;
import com.baidu.browser.widget.imageview.BdImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.List;

/** Shared widgets: the app's dialogs, image views and loading dots. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    @Test
    public void aDialogShowingThroughARotationStaysShownAndUndismissed() {
        ActivityController<FragmentActivity> controller =
                Robolectric.buildActivity(FragmentActivity.class).setup();
        // Built and shown first, then attached to the first activity instance by showDialog.
        BrowserAlertDialog dialog = new BrowserAlertDialog.Builder().setTitle("Exit?").show();
        List<DialogInterface> dismissed = new ArrayList<>();
        // Records every dismissal; the list must stay empty across the recreation.
        dialog.setOnDismissListener(dismissed::add);
        dialog.showDialog(controller.get());
        // Idling before and after recreate lets the fragment transactions and the rebuild finish
        // before the checks.
        idleFor(100);
        controller.recreate();
        idleFor(100);
        assertTrue(dialog.isShowing());
        // Both the dialog object and the platform Dialog inside it must report showing.
        assertTrue(dialog.getDialog().isShowing());
        assertEquals(0, dismissed.size());
    }

    @Test
    public void anImageViewMadeInCodeMeasuresAsAPlainOne() {
        BdImageView view = new BdImageView(Robolectric.buildActivity(Activity.class).setup().get());
        // Width is EXACTLY 100 and height AT_MOST 100. Only the width is checked, and it must
        // equal the exact spec.
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST));
        assertEquals(100, view.getMeasuredWidth());
    }

    @Test
    public void loadingDotsStopWhenTheirViewIsRemovedAndGoOnWhenItIsBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Frames come only as the clock moves on, as on a device.
        ShadowChoreographer.setPaused(true);
        // An array so the anonymous subclass can increment a captured local.
        int[] updates = {0};
        // Counts every animator update, then passes it on so the dots still animate.
        DotDotDotProgressView dots = new DotDotDotProgressView(activity, Robolectric.buildAttributeSet().build()) {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updates[0]++;
                super.onAnimationUpdate(animation);
            }
        };
        FrameLayout content = activity.findViewById(android.R.id.content);
        content.addView(dots);
        idleFor(100);
        content.removeView(dots);
        idleFor(100);
        // Count taken after detaching and idling 100. The 500 that follow must add nothing.
        int stopped = updates[0];
        idleFor(500);
        assertEquals(stopped, updates[0]);
        content.addView(dots);
        idleFor(500);
        // After reattaching, another 500 must bring new updates, so detaching paused the animation
        // instead of ending it.
        assertTrue(updates[0] > stopped);
    }
}
