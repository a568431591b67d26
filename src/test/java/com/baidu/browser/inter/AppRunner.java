/*
 * Runs a whole app session from the command line. main passes an optional URL to the session test
 * through a system property and runs that test with JUnit. The test starts the host and opens the
 * launch or VIEW intent. For up to five screens it lets the looper run, completes WebView loads,
 * runs again and saves a PNG, then follows the next activity the screen started.
 */
package com.baidu.browser.inter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app the way its host would: launches the manifest's launcher activity under
 * Robolectric (or a VIEW intent for the URL given as the first argument or -Durl=), lets the main
 * looper run past the splash, plays the web engine's part for the pages it loads, starts each
 * activity the app asks for, writes a PNG of each screen under target/screens and prints the
 * visible texts of the last one.
 */
public final class AppRunner {

    public static void main(String[] args) {
        // Set before JUnitCore builds the Robolectric runner, which reads this property while
        // preparing its Android runtime.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        if (args.length > 0) {
            // JUnit builds the test class itself, so the URL reaches it only through this
            // property; an argument here overrides a -Durl= given on the command line.
            System.setProperty("url", args[0]);
        }
        Result result = new JUnitCore().run(Session.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * The qualifiers give a 360x640 dp screen at xhdpi (2x), which is 720x1280 px; native graphics
     * mode makes draw() produce real pixels for the PNGs.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Session {

        @Test
        public void run() throws Exception {
            AppHost.start();
            String url = System.getProperty("url");
            Intent intent = url == null
                    ? RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Keeps resolution within the app, so a VIEW intent resolves to one of its own
            // activities.
            intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity activity = start(intent);
            for (int screen = 1; screen <= 5; screen++) {
                // The first run lets the screen do its timed and background work. loadPages then
                // completes any page a WebView was asked to load, and the second run handles what
                // those callbacks posted before the screenshot.
                run(activity);
                loadPages(activity.getWindow().getDecorView());
                run(activity);
                save(activity, screen);
                // This removes the intent it returns, so each started activity is followed once.
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next == null) {
                    break;
                }
                activity = start(next);
            }
            System.out.println("Screen: " + activity.getClass().getName());
            for (String text : texts(activity.getWindow().getDecorView(), new ArrayList<>())) {
                System.out.println("  " + text);
            }
        }

        private static Activity start(Intent intent) throws ClassNotFoundException {
            Class<? extends Activity> type = Class.forName(intent.resolveActivity(
                    RuntimeEnvironment.getApplication().getPackageManager()).getClassName())
                    .asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        }

        /** Runs the main looper, and lets background tasks finish, for about three seconds. */
        private static void run(Activity activity) throws InterruptedException {
            // Up to 30 rounds of 100 ms on the looper clock plus 100 ms of real sleep, so
            // background threads make progress too; a finishing activity ends the wait early.
            for (int i = 0; i < 30 && !activity.isFinishing(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                Thread.sleep(100);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }

        /** The web engine's part: reports each WebView's page as started and finished. */
        private static void loadPages(View view) {
            if (view instanceof WebView && shadowOf((WebView) view).getLastLoadedUrl() != null) {
                WebView webView = (WebView) view;
                String url = shadowOf(webView).getLastLoadedUrl();
                // The calls follow a real load's order: started, progress 100, then finished, so
                // listeners that track progress see a completed page.
                shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
                shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
                shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    loadPages(((ViewGroup) view).getChildAt(i));
                }
            }
        }

        private static void save(Activity activity, int screen) throws Exception {
            View root = activity.getWindow().getDecorView();
            // createBitmap rejects a zero width or height, so a view not yet laid out gives a 1x1
            // image instead of an exception.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1),
                    Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File dir = new File("target/screens");
            dir.mkdirs();
            // Screen 2 of an activity class named Foo becomes target/screens/2-Foo.png.
            File file = new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Wrote " + file);
        }

        private static List<String> texts(View view, List<String> out) {
            // isShown is false if this view or any ancestor is not visible, so hidden subtrees are
            // skipped; empty texts are left out below.
            if (!view.isShown()) {
                return out;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts(((ViewGroup) view).getChildAt(i), out);
                }
            }
            return out;
        }
    }
}
