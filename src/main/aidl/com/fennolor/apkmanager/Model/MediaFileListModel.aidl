package com.fennolor.apkmanager.Model;

parcelable MediaFileListModel;
