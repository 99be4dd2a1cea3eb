/*
 * Robolectric tests for the recent-files screen of MainActivity. Each test creates files through
 * Launch, starts the activity, lets the scanning service and background work finish with settle,
 * and compares the list's rows with expected date headers, "folder | extension" group headers and
 * file names. The static recent-file cache is cleared before each test so that rows from one test
 * never show in the next.
 */
package com.fennolor.apkmanager;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.fennolor.apkmanager.Fragments.StorageFragment.RecentFileFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.fennolor.apkmanager.Launch.file;
import static com.fennolor.apkmanager.Launch.rows;
import static com.fennolor.apkmanager.Launch.settle;
import static com.fennolor.apkmanager.Launch.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecentFilesTest {

    /**
     * Builds the header text for the day daysAgo days before now, in the dd-MM-yyyy form the list
     * uses; day(0) is today's header.
     */
    private static String day(int daysAgo) {
        return new SimpleDateFormat("dd-MM-yyyy").format(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(daysAgo)));
    }

    @Before
    public void clearCache() {
        MainActivity.temp_recentFileList.clear();
    }

    @Test
    public void startShowsTheFragmentWithTheActivityViewsHidden() {
        MainActivity activity = start();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof RecentFileFragment);
        assertEquals(View.GONE, activity.storage_filecount.getVisibility());
        assertEquals(View.GONE, activity.current_folder_size.getVisibility());
        assertEquals(View.GONE, activity.hidden_buttons.getVisibility());
    }

    @Test
    public void theServiceScansStorageAndTheListGroupsRecentFiles() throws Exception {
        // The 20-day-old file falls outside the kept window and the .xyz type is not accepted, so
        // only three file rows appear.
        file("Camera/a.jpg", 0.001);
        file("Camera/b.jpg", 0.002);
        file("Docs/d.pdf", 0.003);
        file("Camera/old.jpg", 20);
        file("Camera/e.xyz", 0);
        MainActivity activity = start();
        settle();
        assertEquals(Arrays.asList(day(0), "Camera | jpg", "a.jpg", "b.jpg", "Docs | pdf", "d.pdf"), rows(activity));
        // The service's current list still holds all five scanned files, so the filtering happens
        // on the list side.
        assertEquals(5, RecentFilesRegisterCallback.Stub.asInterface(Launch.service.onBind(null)).getCurrent().size());
    }

    @Test
    public void aRescanKeepsTheListWholeWhileItScrolls() throws Exception {
        // Sixteen files make four folders of four. Ages of i/100000 days keep them all on today
        // but in index order, giving enough rows to scroll.
        for (int i = 0; i < 16; i++) {
            file("Folder" + i / 4 + "/" + i + ".jpg", i / 100000.0);
        }
        MainActivity activity = start();
        settle();
        List<String> shown = rows(activity);
        // The rescan's processing waits until the list has scrolled.
        List<Runnable> held = new ArrayList<>();
        // Queues every async task instead of running it, so the rescan's processing stays pending
        // until the held tasks are run by hand.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        activity.sendBroadcast(new Intent("CopyCompleted"));
        settle();
        ((RecyclerView) activity.findViewById(R.id.recent_file_recyclerview)).scrollBy(0, 400);
        for (Runnable task : held) {
            task.run();
        }
        // Delivers the finished tasks' results on the main thread before the rows are compared.
        ShadowLooper.idleMainLooper();
        assertEquals(shown, rows(activity));
    }

    @Test
    public void filesAreKeptForFifteenDaysWithAcceptedTypesAtMostFourAGroupUnderOneHeaderADay() throws Exception {
        // Six images in one folder, of which only the first four are shown.
        for (int i = 1; i <= 6; i++) {
            file("Camera/" + i + ".jpg", i / 100000.0);
        }
        // A file with no extension is skipped. The 14-day PDF is kept under its own date header
        // with its uppercase extension unchanged. The 16-day one is dropped.
        file("Camera/notes", 0);
        file("Docs/old.PDF", 14);
        file("Docs/older.pdf", 16);
        MainActivity activity = start();
        settle();
        assertEquals(Arrays.asList(day(0), "Camera | jpg", "1.jpg", "2.jpg", "3.jpg", "4.jpg",
                day(14), "Docs | PDF", "old.PDF"), rows(activity));
    }

    @Test
    public void nothingOnTheStorageShowsTheNoMediaView() throws Exception {
        // No files were created, so the scan finds nothing; the loader is hidden and the no-media
        // layout is shown.
        MainActivity activity = start();
        settle();
        assertEquals(View.GONE, activity.findViewById(R.id.images_loader).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noMediaLayout).getVisibility());
    }

    @Test
    public void theCachedListShowsAtOnceNextTime() throws Exception {
        file("Camera/a.jpg", 0.001);
        MainActivity first = start();
        settle();
        List<String> shown = rows(first);
        // A new activity is built without settling. Its rows can only come from the cache that the
        // first run filled.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(shown, rows(again));
        // A refresh shows the cache again in place of the list, until the service reports.
        again.sendBroadcast(new Intent("CopyCompleted"));
        ShadowLooper.idleMainLooper();
        assertEquals(shown, rows(again));
    }

    @Test
    public void leavingWithinTwoSecondsBindsAndScansOnlyOnceTheScreenIsBack() throws Exception {
        file("Camera/a.jpg", 0.001);
        MainActivity activity = start();
        // Pausing right after start and then idling past two seconds must leave no service bound.
        Launch.controller.pause();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
        Launch.controller.resume();
        settle();
        assertEquals(Arrays.asList(day(0), "Camera | jpg", "a.jpg"), rows(activity));
        // Closed within two seconds of a refresh.
        activity.sendBroadcast(new Intent("CopyCompleted"));
        ShadowLooper.idleMainLooper();
        // The activity is torn down within two seconds of the refresh; idling afterwards must run
        // without error, and there is no assertion.
        Launch.controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    @Test
    public void backWithNothingSelectedLeavesForHome() {
        MainActivity activity = start();
        // With nothing selected, back finishes the activity instead of clearing a selection.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void moreOpensThePopupWithShareAndDetail() {
        MainActivity activity = start();
        // The popup must be showing and hold both the share and the detail views.
        activity.hidden_more.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing() && popup.getContentView().findViewById(R.id.hidden_share) != null
                && popup.getContentView().findViewById(R.id.hidden_detail) != null);
    }
}
