/*
 * Checks the share chooser and Facebook sharing under Robolectric. setUp registers one app, Mail,
 * for text/plain ACTION_SEND, so the chooser lists the Facebook entry plus that app. openChooser
 * calls ShareManager.share and waits for the dialog fragment tagged "showSocialChoicer" to have a
 * view, then returns its other_social grid. Tests click grid positions and read the intents the
 * shadow activity recorded.
 */
package com.baidu.browser.util.share;

import static com.baidu.browser.inter.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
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

    /**
     * The shared text must end with "..." followed by this link.
     */
    private static final String LINK = "http://gags.test/1001";

    /**
     * Rebuilt by setUp before each test, so started intents from one test do not reach another.
     */
    private FragmentActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Fills in the label plus the activity's package and class. The class name is what the
        // started intent's component is checked against.
        ResolveInfo mail = new ResolveInfo();
        mail.nonLocalizedLabel = "Mail";
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.example.mail";
        mail.activityInfo.name = "com.example.mail.Compose";
        mail.activityInfo.applicationInfo = new ApplicationInfo();
        mail.activityInfo.applicationInfo.packageName = "com.example.mail";
        // Only intents with this action and type resolve to Mail. The grid count of 2 below relies
        // on it being the only app found.
        shadowOf(activity.getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), mail);
    }

    @Test
    public void chooserStartsTheChosenAppWithTheTextCutTo400Characters() {
        StringBuilder title = new StringBuilder();
        // Appending "funny " six characters at a time stops at 84 copies: 83 give 498, 84 give
        // 504, a title well over the 400 limit.
        while (title.length() < 500) {
            title.append("funny ");
        }
        GridView grid = openChooser(title.toString());
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Facebook", ((ShareDialogFragment.ShareItem) grid.getAdapter().getItem(0)).label);
        // Position 1 is Mail; position 0 is the Facebook entry.
        grid.performItemClick(null, 1, 1);

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.example.mail.Compose", sent.getComponent().getClassName());
        String text = sent.getStringExtra(Intent.EXTRA_TEXT);
        // The text is at most 400 characters including the link, and ends with "..." plus the
        // link. The title is cut and the ellipsis placed before the link, which stays whole.
        assertTrue(text, text.length() <= 400);
        assertTrue(text, text.endsWith("..." + LINK));
        // the chooser closed, so it opens again
        waitFor("closed", () -> activity.getSupportFragmentManager()
                .findFragmentByTag("showSocialChoicer") == null);
        // Reopening works only because the earlier chooser was removed. Clicking cancel must
        // remove the new one too.
        openChooser("again").getRootView().findViewById(R.id.cancel).performClick();
        waitFor("cancelled", () -> activity.getSupportFragmentManager()
                .findFragmentByTag("showSocialChoicer") == null);
    }

    @Test
    public void facebookEntrySharesThroughTheFacebookDialog() {
        // granted at install on a device (a normal permission); Robolectric leaves that to the host
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // Position 0 is the Facebook entry. The chooser closes before the Facebook activity is
        // started for a result.
        openChooser("A gag").performItemClick(null, 0, 0);
        waitFor("closed", () -> activity.getSupportFragmentManager()
                .findFragmentByTag("showSocialChoicer") == null);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.facebook.FacebookActivity", started.intent.getComponent().getClassName());
        // the dialog's answer (here: cancelled) reaches the share callback registered for it
        assertTrue(FacebookSharer.onActivityResult(started.requestCode, Activity.RESULT_CANCELED,
                started.intent));
    }

    @Test
    public void facebookSharesAPictureThatHasNoLink() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // No link, only a picture URL, and share still starts the Facebook activity.
        ShareData data = new ShareData();
        data.link = null;
        data.picUrl = "http://gags.test/1001.jpg";
        FacebookSharer.getInstance().share(activity, data);
        assertEquals("com.facebook.FacebookActivity", shadowOf(activity)
                .getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /**
     * The wait checks that the fragment exists and that it has a view, because the view is created
     * after the fragment is found by tag. Reading the grid before then would dereference a null
     * view.
     */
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
