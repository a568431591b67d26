/*
 * Checks LocaleManager.initLocale. With no saved choice (-1), it picks the language from the
 * device's default locale, saves that choice and applies it to the app's resources. With a saved
 * choice, it ignores the device locale. tearDown restores setting 1 and the device locale and runs
 * initLocale again, so the shared settings and the app's configuration do not carry the test's
 * language into other tests.
 */
package com.baidu.browser.util.locale;

import static org.junit.Assert.assertEquals;

import com.baidu.browser.util.settings.AppSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/** The first start picks the language from the device's country; later starts keep the choice. */
@RunWith(RobolectricTestRunner.class)
public class LocaleManagerTest {

    /**
     * Captured when the test instance is built, before the test changes the default.
     */
    private final Locale device = Locale.getDefault();

    @After
    public void tearDown() {
        AppSettings.getInstance().setLocaleSetting(1);
        Locale.setDefault(device);
        LocaleManager.initLocale();
    }

    @Test
    public void firstStartFollowsTheCountryThenTheSavedChoice() {
        AppSettings settings = AppSettings.getInstance();
        settings.initPrefs();
        settings.setLocaleSetting(-1);
        // The device locale uses the "in" code, while the app reports "id". initLocale must
        // therefore accept that form for this country.
        Locale.setDefault(new Locale("in", "ID"));
        LocaleManager.initLocale();
        // A first start with this country saves choice 2. The -1 passed to getLocaleSetting is
        // only the value returned when nothing is stored.
        assertEquals(2, settings.getLocaleSetting(-1));
        assertEquals("id", LocaleManager.getLanguageCode());
        assertEquals("id", RuntimeEnvironment.getApplication().getResources()
                .getConfiguration().locale.getLanguage());

        // With 2 now saved, a UK device locale no longer changes the language.
        Locale.setDefault(Locale.UK);
        LocaleManager.initLocale();
        assertEquals("id", LocaleManager.getLanguageCode());

        // Clearing the choice back to -1 makes initLocale decide from the device again: UK gives
        // choice 1 and "en".
        settings.setLocaleSetting(-1);
        Locale.setDefault(Locale.UK);
        LocaleManager.initLocale();
        assertEquals(1, settings.getLocaleSetting(-1));
        assertEquals("en", LocaleManager.getLanguageCode());
    }
}
