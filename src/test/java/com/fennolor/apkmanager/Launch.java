package com.fennolor.apkmanager;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fennolor.apkmanager.Services.RecentFilesService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: runs the app under Robolectric, its host here, and does the host's part.
 * mvn -q test -Dtest=Launch -Dfiles=DIR copies the files of DIR, with their modification times,
 * into the emulated external storage, opens MainActivity, runs RecentFilesService when the
 * fragment binds and starts it, prints each row the list shows and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    static RecentFilesService service;
    static ActivityController<MainActivity> controller;

    @Test
    public void launch() throws Exception {
        String files = System.getProperty("files");
        if (files != null) {
            copy(new File(files), Environment.getExternalStorageDirectory());
        }
        MainActivity activity = start();
        settle();
        for (String row : rows(activity)) {
            System.out.println(row);
        }
        if (activity.findViewById(R.id.noMediaLayout).getVisibility() == View.VISIBLE) {
            System.out.println("No recent files");
        }
        View window = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void copy(File from, File to) throws Exception {
        if (from.isDirectory()) {
            for (File child : from.listFiles()) {
                copy(child, new File(to, child.getName()));
            }
        } else {
            to.getParentFile().mkdirs();
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.COPY_ATTRIBUTES);
        }
    }

    /** Writes a file into the emulated external storage, last modified the given days ago. */
    static File file(String path, double daysAgo) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), path.getBytes());
        file.setLastModified(System.currentTimeMillis() - (long) (daysAgo * TimeUnit.DAYS.toMillis(1)));
        return file;
    }

    /** Opens MainActivity with RecentFilesService ready to be bound. */
    static MainActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(RecentFilesService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RecentFilesService.class), service.onBind(null));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /**
     * Lets the main looper's clock run on while the background work goes, handing each start
     * intent to the service: the fragment starts it two seconds after it opens or refreshes.
     */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (started != null) {
                service.onStartCommand(started, 0, 1);
            }
            // Real time for the background scan and processing once the start is due.
            Thread.sleep(i < 15 ? 10 : 40);
        }
    }

    /** The text of each row the list shows, as its adapter binds it. */
    static List<String> rows(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recent_file_recyclerview);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(((TextView) holder.itemView).getText().toString());
        }
        return rows;
    }
}
