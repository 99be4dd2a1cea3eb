package com.fennolor.apkmanager;

import com.fennolor.apkmanager.Model.MediaFileListModel;
import com.fennolor.apkmanager.RecentFilesProgressListener;

interface RecentFilesRegisterCallback {
    List<MediaFileListModel> getCurrent();
    void recentFilesRegisterCallback(RecentFilesProgressListener listener);
}
