/*
 * Shows files created in the last fifteen days in a one-column grid, grouped by day, then by
 * folder and type. A refresh first shows the rows cached in MainActivity.temp_recentFileList.
 * After two seconds it binds to and starts RecentFilesService, whose callback collects the scanned
 * files and, when the scan ends, passes them to processRecentFiles. That method's background task
 * filters and groups the files and adds header rows, then puts the result into the adapter's list
 * and the cache. Delete and copy broadcasts, registered between onResume and onPause, trigger a
 * new refresh.
 */
package com.fennolor.apkmanager.Fragments.StorageFragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.fennolor.apkmanager.Adapter.RecentFilesAdapter;
import com.fennolor.apkmanager.Interfaces.FragmentChange;
import com.fennolor.apkmanager.MainActivity;
import com.fennolor.apkmanager.Model.MediaFileListModel;
import com.fennolor.apkmanager.R;
import com.fennolor.apkmanager.RecentFilesProgressListener;
import com.fennolor.apkmanager.RecentFilesRegisterCallback;
import com.fennolor.apkmanager.Services.RecentFilesService;
import com.fennolor.apkmanager.Utils.AppController;
import com.fennolor.apkmanager.Utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * Implements the activity's back-press hook; onCreateView registers this instance with
 * AppController and onPause clears it again.
 */
public class RecentFileFragment extends Fragment implements MainActivity.ButtonBackPressListener {

    /**
     * Popup holding the share and detail actions; built in initOperationLayout and handed to the
     * adapter together with the other action views.
     */
    private PopupWindow pw;
    private RecentFileFragment fragment;
    private boolean isTablet;
    private RecentFilesAdapter recentFileListAdapter;
    private RecyclerView recent_file_recyclerview;
    private ProgressBar images_loader;
    private LinearLayout noMediaLayout;
    /**
     * The one list instance the adapter was built with; every update clears and refills it rather
     * than replacing it, so the adapter keeps seeing the current rows.
     */
    private ArrayList<MediaFileListModel> album_filesList;
    /**
     * Latest processing task; a new call to processRecentFiles cancels it if it is still running.
     */
    private AsyncTask<Void, Void, Void> processFileAsync;
    /**
     * Set when the service connection reports connected and cleared on disconnect; the delayed
     * refresh binds only while it is false.
     */
    private boolean mBound = false;
    private Context mContext;
    private Utils utils;
    private MainActivity mainActivity;
    private FragmentChange fragmentChangeListener;
    private boolean mUseBackKey;
    // Holds refershRecentFileList's delayed bind and scan; onPause takes back one that has not run
    // yet, and onResume posts it again.
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * mRefreshPending is true from a refresh call until its delayed runnable runs; onPause copies
     * it into mRefreshOnResume so the removed runnable is posted again on resume.
     */
    private boolean mRefreshPending, mRefreshOnResume;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recentfile_fragment, null);
        setHasOptionsMenu(true);
        mContext = getActivity();
        mainActivity = (MainActivity) mContext;
        fragment = this;
        utils = new Utils(mContext);
        isTablet = utils.isTablet();

        // fragmentChangeListener stays null unless the activity implements FragmentChange; the
        // back press uses it to return to the home fragment.
        if (getActivity() instanceof FragmentChange) {
            fragmentChangeListener = (FragmentChange) getActivity();
        }
        mUseBackKey = true;
        AppController.getInstance().setButtonBackPressed(this);
        // Order matters: the views and adapter must exist before initOperationLayout uses the
        // adapter as click listener, and before the refresh touches images_loader and the adapter.
        initRecentFileViews(view);
        initOperationLayout();
        refershRecentFileList();
        // Hides the activity's file count and folder size views, which this screen does not fill.
        mainActivity.storage_filecount.setVisibility(View.GONE);
        mainActivity.current_folder_size.setVisibility(View.GONE);
        return view;
    }

    private void initiatePopupWindow(View v) {
        try {
            pw.setOutsideTouchable(true);
            pw.setTouchable(true);
            // A background drawable is set so that touches outside the popup can dismiss it,
            // together with the outside-touchable flag above.
            pw.setBackgroundDrawable(new BitmapDrawable());
            // Shows the popup at the bottom of the window, offset by the clicked view's width plus
            // 10 and height plus 5 pixels.
            pw.showAtLocation(v, Gravity.BOTTOM, v.getWidth() + 10, v.getHeight() + 5);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    LinearLayout hidden_more, hidden_copy, hidden_move, hidden_delete, hidden_rename, hidden_share, hidden_detail, hidden_layout;

    private void initOperationLayout() {
        hidden_more = mainActivity.hidden_more;
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = layoutInflater.inflate(R.layout.popup, null);
        // Fixed width of 450 pixels; the last argument makes the popup focusable so it takes input
        // while open.
        pw = new PopupWindow(customView, 450, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        hidden_copy = mainActivity.hidden_copy;
        hidden_move = mainActivity.hidden_move;
        hidden_delete = mainActivity.hidden_delete;
        hidden_rename = mainActivity.hidden_rename;
        // Share and detail live inside the popup, while copy, move, delete, rename and the more
        // button are views owned by MainActivity.
        hidden_share = customView.findViewById(R.id.hidden_share);
        hidden_detail = customView.findViewById(R.id.hidden_detail);
        hidden_layout = mainActivity.hidden_buttons;
        // The adapter handles every action click, so recentFileListAdapter must already be created
        // by initRecentFileViews or the listeners would be null.
        hidden_copy.setOnClickListener(recentFileListAdapter);
        hidden_move.setOnClickListener(recentFileListAdapter);
        hidden_delete.setOnClickListener(recentFileListAdapter);
        hidden_rename.setOnClickListener(recentFileListAdapter);
        hidden_share.setOnClickListener(recentFileListAdapter);
        hidden_detail.setOnClickListener(recentFileListAdapter);
        hidden_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initiatePopupWindow(view);
            }
        });
        mainActivity.setEnableOperationLayout();
        recentFileListAdapter.setHidden_layout(hidden_layout);
        // Hands the adapter all action views and the popup so it can show, hide and enable them as
        // its selection changes.
        recentFileListAdapter.setUpdateFileOperationViews(hidden_copy, hidden_move, hidden_delete, hidden_more, hidden_rename, hidden_share, hidden_detail, pw);
    }


    public void initRecentFileViews(View view) {
        images_loader = view.findViewById(R.id.images_loader);
        noMediaLayout = view.findViewById(R.id.noMediaLayout);
        recent_file_recyclerview = view.findViewById(R.id.recent_file_recyclerview);
        recent_file_recyclerview.setItemAnimator(new DefaultItemAnimator());
        album_filesList = new ArrayList<>();
        recentFileListAdapter = new RecentFilesAdapter(fragment, mContext, album_filesList);
        recent_file_recyclerview.setAdapter(recentFileListAdapter);
        // Four spans per row; with every row spanning all four, each item takes a full row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // isHeader returns a row kind as a string; every kind, and any unknown one, spans
                // the full width.
                switch (recentFileListAdapter.isHeader(position)) {
                    case "DateHeader":
                        return 4;
                    case "AlbumHeader":
                        return 4;
                    case "list":
                        return 4;
                    case "grid":
                        return 4;
                    default:
                        return 4;
                }
            }
        });
        recent_file_recyclerview.setLayoutManager(gridLayoutManager);
    }

    public void processRecentFiles(final ArrayList<MediaFileListModel> scannedFiles) {
        // Only a running task is cancelled; cancel(true) also interrupts its background thread,
        // and a cancelled task skips onPostExecute.
        if (processFileAsync != null && processFileAsync.getStatus() == AsyncTask.Status.RUNNING) {
            processFileAsync.cancel(true);
        }
        processFileAsync = new AsyncTask<Void, Void, Void>() {
            // The task builds its rows in its own list, off the UI thread; onPostExecute hands them
            // to the list that the adapter holds.
            private final ArrayList<MediaFileListModel> album_filesList = new ArrayList<>();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                Log.d("Album Tab", "Loading Successfully");
                // Runs on the UI thread.
                album_filesList.clear();
                MainActivity.temp_recentFileList.clear();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                if (scannedFiles != null && scannedFiles.size() > 0) {
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            images_loader.setVisibility(View.GONE);
                            noMediaLayout.setVisibility(View.GONE);
                        }
                    });
                    // Newest first; this keeps files of one day next to each other, which the day
                    // grouping below relies on.
                    Collections.sort(scannedFiles, new Comparator<MediaFileListModel>() {
                        public int compare(MediaFileListModel fileModel, MediaFileListModel t1) {
                            return t1.getFileCreatedTimeDate().compareTo(fileModel.getFileCreatedTimeDate());
                        }
                    });
                    album_filesList.addAll(scannedFiles);
                    // scannedFiles is the caller's list; it is emptied here and refilled with the
                    // filtered files.
                    scannedFiles.clear();
                    Calendar cal = Calendar.getInstance();
                    // The cut-off keeps the current time of day: run at 12:00, a file made fifteen
                    // days earlier at 11:00 is dropped, one made at 13:00 is kept.
                    cal.add(Calendar.DATE, -15);
                    Date lastdays = cal.getTime();
                    for (MediaFileListModel fileModels : album_filesList) {
                        if (fileModels.getFileCreatedTimeDate().after(lastdays)) {
                            if (getValidFile(fileModels.getFileType())) {
                                scannedFiles.add(fileModels);
                            }
                        }
                    }
                    album_filesList.clear();
                    // Groups consecutive files by their day string; each file of a day gets the
                    // same shared innerFiles list and its running position as count. Example:
                    // files f1, f2, f3 of one day all hold the list [f1, f2, f3] and counts 1, 2
                    // and 3.
                    String lastAlbum = "";
                    int innerFileCount = 0;
                    ArrayList<MediaFileListModel> innerFiles = new ArrayList<>();
                    for (MediaFileListModel fileModels : scannedFiles) {
                        String album = utils.convertTimeFromUnixTimeStampType(fileModels.getFileCreatedTime(), "dd-MM-yyyy");
                        if (!TextUtils.equals(lastAlbum, album)) {
                            lastAlbum = album;
                            innerFileCount = 1;
                            innerFiles = new ArrayList<>();
                            innerFiles.add(fileModels);
                        } else {
                            innerFileCount = innerFileCount + 1;
                            innerFiles.add(fileModels);
                        }
                        fileModels.setFileListCount(innerFileCount);
                        fileModels.setInnerFiles(innerFiles);
                        album_filesList.add(fileModels);
                    }
                    lastAlbum = "";
                    // Iterates a copy because removing from the list being looped over would
                    // throw. Afterwards only the first, newest file of each day is left, and it
                    // carries that day's inner list.
                    ArrayList<MediaFileListModel> tmpallData = new ArrayList<>();
                    tmpallData.addAll(album_filesList);
                    for (MediaFileListModel fileModels : tmpallData) {
                        String album = utils.convertTimeFromUnixTimeStampType(fileModels.getFileCreatedTime(), "dd-MM-yyyy");
                        if (!TextUtils.equals(lastAlbum, album)) {
                            lastAlbum = album;
                        } else {
                            album_filesList.remove(fileModels);
                        }
                    }
                    ArrayList<MediaFileListModel> AllData = new ArrayList<>();
                    AllData.clear();
                    for (MediaFileListModel fileModels : album_filesList) {
                        // Sorts a day's files by parent folder path; Collections.sort is stable,
                        // so files in one folder stay newest first.
                        Collections.sort(fileModels.getInnerFiles(), new Comparator<MediaFileListModel>() {
                            public int compare(MediaFileListModel fileModel, MediaFileListModel t1) {
                                return fileModel.getParentDirectoryPath().compareTo(t1.getParentDirectoryPath());
                            }
                        });
                        for (MediaFileListModel paths : fileModels.getInnerFiles()) {
                            AllData.add(paths);
                        }
                        // The inner list is shared by every file of that day, so clearing it after
                        // copying leaves all of them with an empty inner list.
                        fileModels.getInnerFiles().clear();
                    }
                    String lastHeaderDate = "";
                    album_filesList.clear();
                    // Flattens back to one list, inserting a date header row each time the day
                    // string changes from the previous file's.
                    for (MediaFileListModel fileModels : AllData) {
                        String headerDate = utils.convertTimeFromUnixTimeStampType(fileModels.getFileCreatedTime(), "dd-MM-yyyy");
                        if (!TextUtils.equals(lastHeaderDate, headerDate)) {
                            lastHeaderDate = headerDate;
                            MediaFileListModel tempDat = new MediaFileListModel();
                            tempDat.setDateHeaderItem(true);
                            tempDat.setDateHeaderTitle(headerDate);
                            album_filesList.add(tempDat);
                        }
                        album_filesList.add(fileModels);
                    }
                    // Inserts a folder and type header whenever either differs from the previous
                    // file's and caps each such run of files. Example in one folder: pdf, jpg, pdf
                    // gives three headers, because only the run of consecutive files is compared,
                    // not earlier groups.
                    String lastAlbumHeader = "";
                    String lastTypeHeader = "";
                    int fileTypeCount = 1;
                    int count;
                    AllData.clear();
                    for (MediaFileListModel fileModels : album_filesList) {
                        // A date header resets the folder so the first file of each day always
                        // gets its own folder header, even if it shares the folder and type of the
                        // previous day's last file.
                        if (fileModels.isDateHeaderItem()) {
                            lastAlbumHeader = "";
                        } else {
                            String albumHeader = fileModels.getParentDirectoryPath();
                            String typeHeader = fileModels.getFileType();
                            if (TextUtils.equals(lastAlbumHeader, albumHeader) && TextUtils.equals(lastTypeHeader, typeHeader)) {
                                // At most four files are kept per folder and type group
                                count = ++fileTypeCount;
                                if (count > 4) {
                                    continue;
                                }
                            } else {
                                lastAlbumHeader = albumHeader;
                                lastTypeHeader = typeHeader;
                                MediaFileListModel tempDat = new MediaFileListModel();
                                tempDat.setAlbumHeaderItem(true);
                                // The header title joins the folder name and the file type, such
                                // as a folder name followed by " | pdf".
                                tempDat.setAlbumHeaderTitle(fileModels.getParentDirectory() + " | " + fileModels.getFileType());
                                AllData.add(tempDat);
                                fileTypeCount = 1;
                            }
                        }
                        // Date headers also reach this line, so they stay in the output; files
                        // skipped by the cap above do not.
                        AllData.add(fileModels);
                    }
                    album_filesList.clear();
                    album_filesList.addAll(AllData);
                    Log.d("Data", "RecentFileProcess :- " + new Gson().toJson(album_filesList));
                } else {
                    // With no scanned files the no-media view is shown; onPostExecute still runs
                    // with an empty list and so empties the shown rows and the cache.
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            images_loader.setVisibility(View.GONE);
                            noMediaLayout.setVisibility(View.VISIBLE);
                        }
                    });
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Runs on the UI thread after the lists are rebuilt, so the adapter redraws once
                // per run; a cancelled task never gets here.
                RecentFileFragment.this.album_filesList.clear();
                RecentFileFragment.this.album_filesList.addAll(album_filesList);
                MainActivity.temp_recentFileList.addAll(album_filesList);
                recentFileListAdapter.notifyDataSetChanged();
            }
        };
        // Uses the thread pool executor where available so this task does not queue behind other
        // AsyncTasks on the serial executor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            processFileAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            processFileAsync.execute();
        }
    }

    /**
     * Matches the file type against a fixed set of document, media, image and archive extensions,
     * ignoring case, so "JPG" and "jpg" both pass.
     */
    private boolean getValidFile(final String ext) {
        if (ext.equalsIgnoreCase("pdf") || ext.equalsIgnoreCase("xls") || ext.equalsIgnoreCase("xlsx")
                || ext.equalsIgnoreCase("xml") || ext.equalsIgnoreCase("ppt") || ext.equalsIgnoreCase("pptx")
                || ext.equalsIgnoreCase("txt") || ext.equalsIgnoreCase("html") || ext.equalsIgnoreCase("doc")
                || ext.equalsIgnoreCase("docx") || ext.equalsIgnoreCase("m4v") || ext.equalsIgnoreCase("wmv")
                || ext.equalsIgnoreCase("3gp") || ext.equalsIgnoreCase("mp4") || ext.equalsIgnoreCase("mp3")
                || ext.equalsIgnoreCase("m4a") || ext.equalsIgnoreCase("ogg") || ext.equalsIgnoreCase("jpeg")
                || ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("gif")
                || ext.equalsIgnoreCase("tiff") || ext.equalsIgnoreCase("apk") || ext.equalsIgnoreCase("zip")
                || ext.equalsIgnoreCase("rar")) {
            return true;
        } else {
            return false;
        }
    }

    public void refershRecentFileList() {
        // Must be called from the UI thread, as it changes the views.
        mRefreshPending = true;
        // The bind and service start wait two seconds; onPause removes this runnable if it has not
        // run yet.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshPending = false;
                if (!mBound) {
                    try {
                        Intent intent = new Intent(getActivity(), RecentFilesService.class);
                        // Flags of 0 do not create the service, so the connection comes up only
                        // once the startService call below has the service running.
                        getActivity().bindService(intent, mRecentFileConnection, 0);
                    } catch (Exception ignored) {

                    }
                }
                // Starts the scan on each refresh, even when already bound; the registered
                // callback receives the results.
                Intent startIntent = new Intent(getActivity(), RecentFilesService.class);
                startIntent.putExtra("action", "Album");
                getContext().startService(startIntent);
            }
        }, 2000);
        // Shows the cached rows from the last finished run at once, before the new scan has
        // reported anything.
        if (MainActivity.temp_recentFileList.size() > 0) {
            images_loader.setVisibility(View.GONE);
            album_filesList.clear();
            album_filesList.addAll(MainActivity.temp_recentFileList);
            recentFileListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Registers a progress callback with the service: onStart clears the shown list, onUpdate
     * collects each file, and onFinish passes the collected files to processRecentFiles.
     */
    private ServiceConnection mRecentFileConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Wraps the returned binder in the RecentFilesRegisterCallback interface, whose calls
            // can throw RemoteException.
            RecentFilesRegisterCallback binder = RecentFilesRegisterCallback.Stub.asInterface(service);
            mBound = true;
            Log.d("HomeFragment", "HomeFragment Resume2 :- " + mBound);
            try {
                for (MediaFileListModel item : binder.getCurrent()) {

                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            try {
                binder.recentFilesRegisterCallback(new RecentFilesProgressListener.Stub() {
                    // Files collected during one scan; onStart swaps in a new list, so each scan
                    // begins from empty.
                    ArrayList<MediaFileListModel> scannedFiles = new ArrayList<>();

                    public void onStart() throws RemoteException {
                        scannedFiles = new ArrayList<>();
                        // The shown rows are cleared when a scan starts, while the cache stays
                        // until processing begins.
                        mainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                album_filesList.clear();
                                recentFileListAdapter.notifyDataSetChanged();
                            }
                        });
                    }

                    public void onFinish() throws RemoteException {
                        // Takes the list reference now, so a following onStart swapping in a new
                        // list does not change what this run processes.
                        final ArrayList<MediaFileListModel> files = scannedFiles;
                        // Runs on the UI thread after the adds that onUpdate posted.
                        mainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                processRecentFiles(files);
                            }
                        });
                    }

                    public void onUpdate(final MediaFileListModel mediaFileListModel) {
                        // The add runs on the UI thread, in posting order, before the runnable
                        // that onFinish posts later.
                        mainActivity.runOnUiThread((new Runnable() {
                            @Override
                            public void run() {
                                scannedFiles.add(mediaFileListModel);
                            }
                        }));
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mBound = false;
        }
    };

    public void onPause() {
        super.onPause();
        // Unregisters the receivers that onResume registered, keeping the two calls paired.
        getActivity().unregisterReceiver(DeleteCompletedBroadcast);
        getActivity().unregisterReceiver(CopyCompletedBroadcast);
        AppController.getInstance().setButtonBackPressed(null);
        // Must be read before the callbacks are removed, since removal drops the runnable that
        // would clear the pending flag.
        mRefreshOnResume = mRefreshPending;
        // A null token removes every pending runnable and message on this handler, including any
        // delayed refresh.
        mHandler.removeCallbacksAndMessages(null);
        try {
            if (mRecentFileConnection != null) {
                // An exception from unbinding a connection that is not bound is caught and
                // ignored.
                getActivity().unbindService(mRecentFileConnection);
            }
        } catch (Exception ex) {
        }
    }

    public void onResume() {
        super.onResume();
        getActivity().registerReceiver(DeleteCompletedBroadcast, new IntentFilter("DeleteCompleted"));
        getActivity().registerReceiver(CopyCompletedBroadcast, new IntentFilter("CopyCompleted"));
        // Posts again a refresh that onPause removed before it could run.
        if (mRefreshOnResume) {
            mRefreshOnResume = false;
            refershRecentFileList();
        }

    }

    /**
     * Handles delete progress: a "started" extra shows a progress dialog, and a "completed" extra
     * refreshes the list and dismisses it; both extras may come in one intent.
     */
    private BroadcastReceiver DeleteCompletedBroadcast = new BroadcastReceiver() {
        // Kept across broadcasts so the "completed" broadcast can dismiss the dialog shown by an
        // earlier "started" one.
        public ProgressDialog pr_dialog;

        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
            } else {
                if (intent.getBooleanExtra("started", false)) {
                    try {
                        // Indeterminate and not cancelable, so it stays until a "completed"
                        // broadcast dismisses it.
                        pr_dialog = ProgressDialog.show(context, "Deleting", "Deleting files...", true, false);
                    } catch (Exception ignored) {
                    }
                }
                if (intent.getBooleanExtra("completed", false)) {
                    try {
                        // Exceptions from the refresh are caught so the dialog below is still
                        // dismissed.
                        refershRecentFileList();
                    } catch (Exception ignored) {

                    }
                    if (pr_dialog != null) {
                        pr_dialog.dismiss();
                    }
                }
            }
        }
    };

    private BroadcastReceiver CopyCompletedBroadcast = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // Every copy broadcast refreshes the list, whatever extras it carries.
            if (context == null) {
            } else {
                try {
                    refershRecentFileList();
                } catch (Exception ignored) {

                }
            }
        }
    };

    @Override
    public void onButtonBackPressed(int keyCode, KeyEvent event) {
        Log.d("RecentFIle", "onButtonBackPressed: Recent");
        // A back press first ends multi-select if the adapter has a selection; only with none does
        // it switch to fragment index 0, "fragment_home".
        if (recentFileListAdapter.hasMultiSelectData()) {
            recentFileListAdapter.killMultiSelect(true);
        } else {
            fragmentChangeListener.OnFragmentChange(0, "fragment_home");

        }

    }


}
