/*
 * Covers the downloads page, DownloadTasksActivity, with files from the DownloadTestEnv rule's
 * local server. The first test starts with an empty list and checks the storage tip's colour
 * spans. It then follows a held APK download as it runs, pauses, resumes to completion and is
 * handed to the installer through a content URI. The second test stores two small finished files
 * before opening the page. It then selects one, views its details, deletes it with its file, and
 * clears the rest while keeping the files on disk. row forces a measure and layout pass before it
 * looks up view holders, and status and dialogView read row text and tagged dialogs.
 */
package com.baidu.browser.inter.download.view;

import static com.baidu.browser.inter.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.browser.domain.download.DownloadTaskInfo;
import com.baidu.browser.inter.R;
import com.baidu.browser.inter.download.DownloadTestEnv;
import com.baidu.browser.util.DateUtils;
import com.baidu.browser.widget.dialog.BrowserDialogFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DownloadTasksActivityTest {

    private DownloadTasksActivity activity;

    @Rule
    public final DownloadTestEnv env = new DownloadTestEnv();

    private RecyclerView list() {
        return activity.findViewById(R.id.rv_download_tasks);
    }

    private View row(int position) {
        RecyclerView list = list();
        // Without this pass the RecyclerView may have bound no rows, and
        // findViewHolderForAdapterPosition would return null. measure(0, 0) asks for unspecified
        // sizes, and layout then fixes the list to a 1080x1920 area.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String status(int position) {
        return ((TextView) row(position).findViewById(R.id.tv_task_status)).getText().toString();
    }

    private View dialogView(String tag) {
        return ((BrowserDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    @Test
    public void listsNewDownloadPausesResumesAndInstallsIt() throws Exception {
        activity = Robolectric.buildActivity(DownloadTasksActivity.class).setup().get();
        // With no downloads yet, the empty view must be showing.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_empty).getVisibility());
        // The storage tip colours the sizes with the tip colour (its RGB has a leading zero).
        Spanned tip = (Spanned) ((TextView) activity.findViewById(R.id.tv_space)).getText();
        ForegroundColorSpan[] spans = tip.getSpans(0, tip.length(), ForegroundColorSpan.class);
        // The tip must carry exactly two coloured spans, and the first must use the
        // download_space_tip colour.
        assertEquals(2, spans.length);
        assertEquals(ContextCompat.getColor(activity, R.color.download_space_tip), spans[0].getForegroundColor());

        // A download started while the page is open shows up in the list, running.
        DownloadTaskInfo info = DownloadTestEnv.create(DownloadTestEnv.url("game.apk", "hold"), null);
        waitFor("row", () -> list().getAdapter().getItemCount() == 1);
        // A "/" in the status means the held download is reporting progress.
        waitFor("progress", () -> status(0).contains("/"));
        assertEquals("game.apk", ((TextView) row(0).findViewById(R.id.tv_task_name)).getText().toString());

        // The same action area changes role with the row's state. The first tap pauses, the second
        // resumes, and once the download completes the next tap installs.
        DownloadTestEnv.click(row(0).findViewById(R.id.fl_action));
        waitFor("paused", () -> status(0).equals("Paused"));

        // The hold is released before resuming, so the resumed transfer can reach the full 200000
        // bytes.
        DownloadTestEnv.release();
        DownloadTestEnv.click(row(0).findViewById(R.id.fl_action));
        waitFor("completed", () -> status(0).equals("Completed, not installed"));
        assertEquals(200000, new File(info.getFilePath()).length());
        assertEquals("Install", ((TextView) row(0).findViewById(R.id.btn_task_action)).getText().toString());

        DownloadTestEnv.click(row(0).findViewById(R.id.fl_action));
        // A package goes to the installer, handed over through the app's file provider.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        // The content URI is opened through the activity's resolver. Its size of 200000 shows that
        // the provider serves the full file.
        assertEquals(200000, activity.getContentResolver().openFileDescriptor(install.getData(), "r").getStatSize());
    }

    @Test
    public void selectsShowsDetailsDeletesAndClears() throws Exception {
        // "size=1000" with no hold lets both files finish quickly. The page is built only after
        // both are complete, so it loads them as stored records.
        DownloadTaskInfo first = DownloadTestEnv.create(DownloadTestEnv.url("a.txt", "size=1000"), null);
        DownloadTaskInfo second = DownloadTestEnv.create(DownloadTestEnv.url("b.txt", "size=1000"), null);
        waitFor("files", () -> new File(first.getFilePath()).length() == 1000
                && new File(second.getFilePath()).length() == 1000);
        activity = Robolectric.buildActivity(DownloadTasksActivity.class).setup().get();
        waitFor("rows", () -> list().getAdapter().getItemCount() == 2
                && status(0).equals("Completed") && status(1).equals("Completed"));

        // The newest comes first; a long press selects it, its action area then shows the details.
        String name = ((TextView) row(0).findViewById(R.id.tv_task_name)).getText().toString();
        // The test does not decide which file is listed first. The row-0 name picks which one is
        // selected, and the other is kept for the clear-all check.
        DownloadTaskInfo selected = name.equals(first.fileName) ? first : second;
        DownloadTaskInfo other = selected == first ? second : first;
        // A long press must be handled and must show the selection bar.
        assertTrue(row(0).performLongClick());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_bar_select).getVisibility());
        // In selection mode the action area opens the detail dialog, which is tagged with the
        // dialog class's simple name.
        DownloadTestEnv.click(row(0).findViewById(R.id.fl_action));
        View details = dialogView(BrowserDownloadDetailDialog.class.getSimpleName());
        assertEquals(selected.fileName, ((TextView) details.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Started: " + DateUtils.getTime(selected.startTime),
                ((TextView) details.findViewById(R.id.tv_date)).getText().toString());
        assertEquals("Path: " + selected.getFilePath(), ((TextView) details.findViewById(R.id.tv_catalog)).getText().toString());
        assertEquals("URL: " + selected.url, ((TextView) details.findViewById(R.id.tv_connect)).getText().toString());
        assertTrue(((TextView) details.findViewById(R.id.tv_size)).getText().toString().startsWith("Size: 1"));
        DownloadTestEnv.click(details.findViewById(R.id.btn_right));

        // Deleting the selection, with its file.
        DownloadTestEnv.click(activity.findViewById(R.id.rl_bar_select));
        View delete = dialogView("DeleteSelectDialog");
        // The title counts the selection. Checking cb_delete_source asks for the file on disk to
        // be deleted along with the record.
        assertEquals("Delete 1 selected downloads?", ((TextView) delete.findViewById(R.id.tv_title)).getText().toString());
        ((CheckBox) delete.findViewById(R.id.cb_delete_source)).setChecked(true);
        DownloadTestEnv.click(delete.findViewById(R.id.btn_right));
        waitFor("deleted", () -> list().getAdapter().getItemCount() == 1);
        assertFalse(new File(selected.getFilePath()).exists());
        // Once the delete is confirmed, one row remains, the selected file is gone and the
        // selection bar is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_bar_select).getVisibility());

        // Clearing all without the files keeps the finished file.
        DownloadTestEnv.click(activity.findViewById(R.id.tv_empty));
        View clear = dialogView("ClearDialog");
        // The confirm button is pressed without any file option set. The list empties, but the
        // remaining finished file must still exist.
        assertEquals("Clear all 1 downloads?", ((TextView) clear.findViewById(R.id.tv_title)).getText().toString());
        DownloadTestEnv.click(clear.findViewById(R.id.btn_right));
        waitFor("empty", () -> activity.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE);
        assertTrue(new File(other.getFilePath()).exists());
    }
}
