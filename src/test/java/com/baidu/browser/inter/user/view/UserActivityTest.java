/*
 * Starts the app host, opens UserActivity, clicks its button and polls until the name view reads
 * the loaded user's name, so the load may finish asynchronously.
 */
package com.baidu.browser.inter.user.view;

import static com.baidu.browser.inter.AppHost.waitFor;

import android.widget.TextView;

import com.baidu.browser.inter.AppHost;
import com.baidu.browser.inter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 20: the user screen's button loads the user from the API stand-in and shows the name. */
@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {

    @Test
    public void buttonShowsTheUserName() throws Exception {
        AppHost.startApp();
        UserActivity activity = Robolectric.buildActivity(UserActivity.class).setup().get();
        TextView name = activity.findViewById(R.id.userTxt);
        activity.findViewById(R.id.userBtn).performClick();
        // The whole string is compared, including the "name : " prefix, so a change in the label's
        // format also fails this wait.
        waitFor("name", () -> "name : testuser".equals(name.getText().toString()));
    }
}
