/*
 * Drives the recent-files screen under Robolectric as a user would: it writes two files into a
 * Camera folder, opens MainActivity through Launch, taps rows and operation buttons, and answers
 * dialogs. It then checks the files on disk and the rows the list shows. settle runs the looper
 * and hands start intents to the service so the list reloads after each operation; tap, click and
 * clickInPopup idle the main looper so queued work finishes.
 */
package com.fennolor.apkmanager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static com.fennolor.apkmanager.Launch.file;
import static com.fennolor.apkmanager.Launch.rows;
import static com.fennolor.apkmanager.Launch.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FileOperationsTest {

    private File a, b, backup;
    private MainActivity activity;

    // Rows: the date header, "Camera | jpg", a.jpg, b.jpg.
    @Before
    public void openTwoFiles() throws Exception {
        // Emptied so that a list kept from an earlier test is not shown first.
        MainActivity.temp_recentFileList.clear();
        // 0.001 days is 86.4 s and 0.002 days is 172.8 s, so both files fall under one date header
        // and a.jpg is the newer.
        a = file("Camera/a.jpg", 0.001);
        b = file("Camera/b.jpg", 0.002);
        // A sibling of Camera at the storage root that does not exist yet, so copy and move must
        // create it.
        backup = new File(a.getParentFile().getParentFile(), "Backup");
        activity = Launch.start();
        settle();
    }

    /**
     * Looks the holder up again after the click, because notifyDataSetChanged rebinds the row; the
     * background is a ColorDrawable since a colour resource was set.
     */
    private int tap(int position) {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        RecyclerView list = activity.findViewById(R.id.recent_file_recyclerview);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return ((ColorDrawable) list.findViewHolderForAdapterPosition(position).itemView.getBackground()).getColor();
    }

    /**
     * The dialog's view is the EditText that askName built; pressing OK runs operate.
     */
    private void click(View operation, String answer) {
        operation.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(answer);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /**
     * Share and detail sit in the popup that hidden_more opens.
     */
    private void clickInPopup(int id) {
        activity.hidden_more.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    @Test
    public void tappingFilesSelectsThemAndBackClearsTheSelection() {
        // Row 0 is the date header, which has no listener, so nothing becomes selected.
        tap(0);
        assertEquals(View.GONE, activity.hidden_buttons.getVisibility());
        assertEquals(activity.getColor(R.color.row_selected), tap(2));
        assertEquals(View.VISIBLE, activity.hidden_buttons.getVisibility());
        assertEquals(View.VISIBLE, activity.hidden_rename.getVisibility());
        // Two selected files hide rename; tapping b again unselects it and rename returns.
        tap(3);
        assertEquals(View.GONE, activity.hidden_rename.getVisibility());
        assertEquals(activity.getColor(R.color.row), tap(3));
        assertEquals(View.VISIBLE, activity.hidden_rename.getVisibility());
        // The back key goes to the listener set on AppController, so the activity stays open.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, activity.hidden_buttons.getVisibility());
        // a turning selected again shows that back cleared the selection, not just hid the bar.
        assertEquals(activity.getColor(R.color.row_selected), tap(2));
    }

    @Test
    public void deleteShowsProgressDeletesAndRefreshes() throws Exception {
        tap(2);
        activity.hidden_delete.performClick();
        settle();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The fragment's dialog was shown on started and dismissed on completed.
        assertTrue(progress instanceof ProgressDialog && !progress.isShowing());
        assertFalse(a.exists());
        // The date header's text depends on the day, so it is taken from the list itself.
        assertEquals(Arrays.asList(rows(activity).get(0), "Camera | jpg", "b.jpg"), rows(activity));
    }

    @Test
    public void copyPutsTheSelectedFilesIntoTheTypedFolder() throws Exception {
        tap(2);
        tap(3);
        click(activity.hidden_copy, backup.getPath());
        settle();
        // Copy leaves the sources in place.
        assertTrue(a.exists() && b.exists() && new File(backup, "a.jpg").exists() && new File(backup, "b.jpg").exists());
        // After the refresh, the new folder appears under its own "folder | type" header.
        assertTrue(rows(activity).contains("Backup | jpg"));
    }

    @Test
    public void moveTakesTheSelectedFileIntoTheTypedFolder() throws Exception {
        tap(2);
        click(activity.hidden_move, backup.getPath());
        settle();
        assertTrue(!a.exists() && new File(backup, "a.jpg").exists());
    }

    @Test
    public void renameRefusesAnEmptyNameAndRenamesInTheFolder() throws Exception {
        tap(2);
        // A single space trims to empty, so the toast shows and the file stays.
        click(activity.hidden_rename, " ");
        assertEquals("Enter a name", ShadowToast.getTextOfLatestToast());
        assertTrue(a.exists());
        click(activity.hidden_rename, "z.jpg");
        settle();
        // Rename stays in the file's own folder.
        assertTrue(!a.exists() && new File(a.getParentFile(), "z.jpg").exists());
        assertTrue(rows(activity).contains("z.jpg"));
    }

    @Test
    public void shareSendsOneFileOrSeveral() {
        tap(2);
        clickInPopup(R.id.hidden_share);
        // The started activity is the chooser; the send intent is in its EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(a), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Share cleared the selection, so tap(2) selects a again from nothing.
        tap(2);
        tap(3);
        clickInPopup(R.id.hidden_share);
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(Arrays.asList(Uri.fromFile(a), Uri.fromFile(b)), send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void detailShowsNamePathSizeAndDate() {
        tap(2);
        clickInPopup(R.id.hidden_detail);
        String detail = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The file's content is its path string "Camera/a.jpg", which is 12 bytes; the date
        // varies, so only the prefix is checked.
        assertTrue(detail.startsWith("Name: a.jpg\nPath: " + a.getPath() + "\nSize: 12 B\nDate: "));
    }
}
