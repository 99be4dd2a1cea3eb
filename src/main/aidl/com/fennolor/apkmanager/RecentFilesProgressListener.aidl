package com.fennolor.apkmanager;

import com.fennolor.apkmanager.Model.MediaFileListModel;

interface RecentFilesProgressListener {
    void onStart();
    void onUpdate(in MediaFileListModel mediaFileListModel);
    void onFinish();
}
