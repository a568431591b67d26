/*
 * Exercises SettingActivity: its version and language rows, switching between the main and About
 * fragments in setting_content, recreation, and the language dialog that saves a locale and
 * restarts the app. setUp starts the app host before each activity is built. tearDown writes
 * locale setting 1 back so the language chosen in the restart test does not carry into the next
 * test. The restart is checked by refusing System.exit and then reading what the activity left
 * behind: the saved setting, the killed pid and the next started intent.
 */
package com.baidu.browser.inter.setting.view;

import static com.baidu.browser.inter.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;
import android.widget.TextView;

import com.baidu.browser.inter.AppHost;
import com.baidu.browser.inter.R;
import com.baidu.browser.inter.launcher.splash.view.SplashActivity;
import com.baidu.browser.util.settings.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;

/**
 * Job 19: settings shows the version, opens About, and a new language is saved before restart;
 * after the restart the app's own texts are in that language.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Reassigned in tests that recreate or rebuild the activity, so text() always reads the live
     * instance.
     */
    private SettingActivity activity;

    @Before
    public void setUp() throws Exception {
        // The host must be running before the activity is built; setup() then takes the activity
        // to resumed.
        AppHost.startApp();
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        AppSettings.getInstance().setLocaleSetting(1);
    }

    @Test
    public void showsVersionAndLanguageAndOpensAbout() {
        assertEquals("1.0", text(R.id.setting_ver_text));
        assertEquals("English (USA)", text(R.id.setting_lang_text));
        activity.findViewById(R.id.setting_about).performClick();
        // The fragment switch may not be applied during the click, so the container's current
        // fragment is polled.
        waitFor("about", () -> activity.getSupportFragmentManager()
                .findFragmentById(R.id.setting_content) instanceof AboutFragment);
        assertEquals("About", text(R.id.setting_header_title));
        activity.findViewById(R.id.setting_header_back).performClick();
        waitFor("main page", () -> activity.getSupportFragmentManager()
                .findFragmentById(R.id.setting_content) instanceof SettingMainFragment);
        assertEquals("Settings", text(R.id.setting_header_title));
    }

    @Test
    public void recreatedOnAboutItShowsTheMainPageAndBackCloses() {
        ActivityController<SettingActivity> controller =
                Robolectric.buildActivity(SettingActivity.class).setup();
        activity = controller.get();
        activity.findViewById(R.id.setting_about).performClick();
        waitFor("about", () -> activity.getSupportFragmentManager()
                .findFragmentById(R.id.setting_content) instanceof AboutFragment);
        // recreate() destroys and rebuilds the activity, so the field must point at the new
        // instance. The rebuilt activity comes back on the main page even though About was
        // showing.
        activity = controller.recreate().get();
        waitFor("main page", () -> activity.getSupportFragmentManager()
                .findFragmentById(R.id.setting_content) instanceof SettingMainFragment);
        activity.findViewById(R.id.setting_header_back).performClick();
        // On the main page the header's back button finishes the activity rather than navigating.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void choosingTheOtherLanguageSavesItAndRestartsFromTheSplash() {
        activity.findViewById(R.id.setting_lang).performClick();
        waitFor("dialog", () -> ShadowDialog.getLatestDialog() != null);
        // The restart ends with System.exit: here it is refused, so the test JVM lives on.
        SecurityManager previous = System.getSecurityManager();
        // Both checkPermission overrides allow everything, so installing this manager blocks only
        // exit.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                // Throwing here makes System.exit fail with SecurityException, so control comes
                // back instead of the JVM stopping.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.choose_lang_indonesia).performClick();
            // ShadowProcess records the kill without carrying it out; once it shows this pid, the
            // restart path has run.
            waitFor("restart", () -> ShadowProcess.wasKilled(Process.myPid()));
        } finally {
            // Restored in finally so a failed wait does not leave exits blocked for later tests.
            System.setSecurityManager(previous);
        }
        // After the Indonesian choice the stored locale setting must read 2.
        assertEquals(2, AppSettings.getInstance().getLocaleSetting(1));
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // The flag is tested by masking, since other flags may be set as well.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The new process: the splash sets the saved locale up, then the screens read their texts.
        AppHost.startApp();
        // A second startApp plus a new activity mirrors the relaunched process; its header must
        // now be the Indonesian title.
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("Pengaturan", text(R.id.setting_header_title));
    }

    /**
     * Reads a view's current text; the cast fails if the id names something other than a TextView.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
