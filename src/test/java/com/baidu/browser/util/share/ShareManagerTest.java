package com.baidu.browser.util.share;

import static com.baidu.browser.inter.content.ContentTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;

import com.baidu.browser.util.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Job 18: the share chooser (Facebook first, then the apps that take the text) and Facebook. */
@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {

    private static final String LINK = "http://gags.test/1001";

    private FragmentActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ResolveInfo mail = new ResolveInfo();
        mail.nonLocalizedLabel = "Mail";
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.example.mail";
        mail.activityInfo.name = "com.example.mail.Compose";
        mail.activityInfo.applicationInfo = new ApplicationInfo();
        mail.activityInfo.applicationInfo.packageName = "com.example.mail";
        shadowOf(activity.getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), mail);
    }

    @Test
    public void chooserStartsTheChosenAppWithTheTextCutTo400Characters() {
        StringBuilder title = new StringBuilder();
        while (title.length() < 500) {
            title.append("funny ");
        }
        GridView grid = openChooser(title.toString());
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Facebook", ((ShareDialogFragment.ShareItem) grid.getAdapter().getItem(0)).label);
        grid.performItemClick(null, 1, 1);

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.example.mail.Compose", sent.getComponent().getClassName());
        String text = sent.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.length() <= 400);
        assertTrue(text.endsWith("...\n" + LINK));
        // the chooser closed, so it opens again
        openChooser("again");
    }

    @Test
    public void facebookEntrySharesThroughTheFacebookDialog() {
        openChooser("A gag").performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.facebook.FacebookActivity", started.intent.getComponent().getClassName());
        // the result comes back to the share callback registered for that request
        assertTrue(FacebookSharer.onActivityResult(started.requestCode, Activity.RESULT_CANCELED,
                new Intent()));
    }

    private GridView openChooser(String title) {
        ShareData data = new ShareData();
        data.title = title;
        data.link = LINK;
        ShareManager.getInstance().share(activity, data, -1);
        waitFor("chooser", () -> activity.getSupportFragmentManager()
                .findFragmentByTag("showSocialChoicer") != null
                && activity.getSupportFragmentManager().findFragmentByTag("showSocialChoicer")
                .getView() != null);
        return activity.getSupportFragmentManager().findFragmentByTag("showSocialChoicer")
                .getView().findViewById(R.id.other_social);
    }
}
