/*
 * A client binds to get the stub, registers a listener and can read getCurrent at any time;
 * starting the service with the action extra triggers a fresh scan. The scan fills a local list on
 * its own thread, and only the main-thread report assigns it to current, so current always refers
 * to a finished list.
 */
package com.fennolor.apkmanager.Services;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.fennolor.apkmanager.Model.MediaFileListModel;
import com.fennolor.apkmanager.RecentFilesProgressListener;
import com.fennolor.apkmanager.RecentFilesRegisterCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * On the "Album" action, scans the external storage folder recursively off the main thread, then
 * reports onStart, one onUpdate per file and onFinish to every registered listener on the main
 * thread. getCurrent() gives the last scan.
 */
public class RecentFilesService extends Service {

    /**
     * RemoteCallbackList drops listeners whose process dies, and may be iterated only between
     * beginBroadcast and finishBroadcast.
     */
    private final RemoteCallbackList<RecentFilesProgressListener> listeners = new RemoteCallbackList<>();
    /**
     * Posting through this handler moves report, and every listener call it makes, onto the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Empty until the first scan reports.
     */
    private ArrayList<MediaFileListModel> current = new ArrayList<>();

    private final RecentFilesRegisterCallback.Stub binder = new RecentFilesRegisterCallback.Stub() {
        @Override
        public List<MediaFileListModel> getCurrent() {
            return current;
        }

        @Override
        public void recentFilesRegisterCallback(RecentFilesProgressListener listener) {
            // Registering the same listener twice keeps a single entry.
            listeners.register(listener);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing intent or any other action does nothing.
        if (intent != null && "Album".equals(intent.getStringExtra("action"))) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final ArrayList<MediaFileListModel> files = new ArrayList<>();
                    scan(Environment.getExternalStorageDirectory(), files);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            report(files);
                        }
                    });
                }
            }).start();
        }
        // The system will not recreate the service to redeliver this intent if it is killed.
        return START_NOT_STICKY;
    }

    private void scan(File folder, ArrayList<MediaFileListModel> files) {
        // listFiles returns null for an unreadable folder or on an I/O error; that folder is
        // skipped.
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        for (File file : children) {
            // Depth first: a subfolder's files are added where the subfolder appears in its
            // parent's listing, so the order follows listFiles.
            if (file.isDirectory()) {
                scan(file, files);
                continue;
            }
            String name = file.getName();
            // The extension starts after the last dot: "photo.tar.gz" gives "gz", "README" gives
            // "", and ".nomedia" (dot at 0) gives "nomedia".
            int dot = name.lastIndexOf('.');
            MediaFileListModel model = new MediaFileListModel();
            model.setFileName(name);
            model.setFilePath(file.getAbsolutePath());
            model.setFileType(dot < 0 ? "" : name.substring(dot + 1));
            model.setParentDirectory(folder.getName());
            model.setParentDirectoryPath(folder.getAbsolutePath());
            model.setFileSize(file.length());
            // lastModified stands as the creation time, in milliseconds.
            model.setFileCreatedTime(file.lastModified());
            files.add(model);
        }
    }

    private void report(ArrayList<MediaFileListModel> files) {
        // Assigned before the callbacks, so a listener that calls getCurrent during them sees the
        // new list.
        current = files;
        int count = listeners.beginBroadcast();
        for (int i = 0; i < count; i++) {
            RecentFilesProgressListener listener = listeners.getBroadcastItem(i);
            try {
                listener.onStart();
                for (MediaFileListModel file : files) {
                    listener.onUpdate(file);
                }
                listener.onFinish();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Must pair with beginBroadcast, or the next beginBroadcast fails.
        listeners.finishBroadcast();
    }
}
