/*
 * Checks that ApiHostResolver builds the API base from settings. With environment 3 it uses the
 * custom host and appends "/mbrowser". With environment 0 it returns the fixed production base.
 * initPrefs runs first so the setters have preferences to write to.
 */
package com.baidu.browser.util.api;

import static org.junit.Assert.assertEquals;

import com.baidu.browser.util.settings.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiHostResolverTest {

    @Test
    public void selfConfiguredCaseTakesTheHostSettingAndTheOthersStay() {
        AppSettings settings = AppSettings.getInstance();
        settings.initPrefs();
        settings.setApiUrlPrefixEnv(3);
        settings.setCustomApiHost("http://127.0.0.1:4567");
        assertEquals("http://127.0.0.1:4567/mbrowser", ApiHostResolver.getInstance().resolve());

        // The custom host is still saved, yet environment 0 ignores it, so it applies only to
        // environment 3.
        settings.setApiUrlPrefixEnv(0);
        assertEquals("http://api-prod.example/mbrowser", ApiHostResolver.getInstance().resolve());
    }
}
