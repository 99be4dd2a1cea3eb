/*
 * Plain data holder for one row of the recent-files list, read and written through getters and
 * setters. A file row fills the file fields from disk and leaves both header flags false; a header
 * row sets one flag and its title. The seven file fields are written to a Parcel in a fixed order
 * and read back in that same order, which is what the service's binder needs.
 */
package com.fennolor.apkmanager.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

/**
 * One row of the recent-files list: a file as RecentFilesService found it, or a date or
 * folder-and-type header that RecentFileFragment puts before its files.
 */
public class MediaFileListModel implements Parcelable {

    private String fileName;
    private String filePath;
    /**
     * The extension without its dot, or an empty string when the name has none.
     */
    private String fileType;
    /**
     * parentDirectory is the folder's bare name; parentDirectoryPath is its absolute path, which
     * the adapter prefills as the copy and move destination.
     */
    private String parentDirectory;
    private String parentDirectoryPath;
    /**
     * In bytes, as File.length reports it.
     */
    private long fileSize;
    // Milliseconds since the epoch.
    private long fileCreatedTime;
    private int fileListCount;
    private ArrayList<MediaFileListModel> innerFiles;
    /**
     * The adapter checks this flag before albumHeaderItem.
     */
    private boolean dateHeaderItem;
    private String dateHeaderTitle;
    private boolean albumHeaderItem;
    private String albumHeaderTitle;

    public MediaFileListModel() {
    }

    // Only what the service finds crosses a process; the header fields are the fragment's own.
    protected MediaFileListModel(Parcel in) {
        // The reads must match writeToParcel field for field and in order; swapping two strings
        // would silently mix up values such as name and path.
        fileName = in.readString();
        filePath = in.readString();
        fileType = in.readString();
        parentDirectory = in.readString();
        parentDirectoryPath = in.readString();
        fileSize = in.readLong();
        fileCreatedTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the contract with the Parcel constructor above.
        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeString(fileType);
        dest.writeString(parentDirectory);
        dest.writeString(parentDirectoryPath);
        dest.writeLong(fileSize);
        dest.writeLong(fileCreatedTime);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to flag.
        return 0;
    }

    /**
     * The Parcelable contract looks up this public static field by name to rebuild instances.
     */
    public static final Creator<MediaFileListModel> CREATOR = new Creator<MediaFileListModel>() {
        @Override
        public MediaFileListModel createFromParcel(Parcel in) {
            return new MediaFileListModel(in);
        }

        @Override
        public MediaFileListModel[] newArray(int size) {
            return new MediaFileListModel[size];
        }
    };

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getParentDirectory() {
        return parentDirectory;
    }

    public void setParentDirectory(String parentDirectory) {
        this.parentDirectory = parentDirectory;
    }

    public String getParentDirectoryPath() {
        return parentDirectoryPath;
    }

    public void setParentDirectoryPath(String parentDirectoryPath) {
        this.parentDirectoryPath = parentDirectoryPath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getFileCreatedTime() {
        return fileCreatedTime;
    }

    public void setFileCreatedTime(long fileCreatedTime) {
        this.fileCreatedTime = fileCreatedTime;
    }

    /**
     * A new Date on each call, so a caller that changes it leaves the model untouched.
     */
    public Date getFileCreatedTimeDate() {
        return new Date(fileCreatedTime);
    }

    public void setFileListCount(int fileListCount) {
        this.fileListCount = fileListCount;
    }

    public ArrayList<MediaFileListModel> getInnerFiles() {
        return innerFiles;
    }

    public void setInnerFiles(ArrayList<MediaFileListModel> innerFiles) {
        this.innerFiles = innerFiles;
    }

    public boolean isDateHeaderItem() {
        return dateHeaderItem;
    }

    public void setDateHeaderItem(boolean dateHeaderItem) {
        this.dateHeaderItem = dateHeaderItem;
    }

    public String getDateHeaderTitle() {
        return dateHeaderTitle;
    }

    public void setDateHeaderTitle(String dateHeaderTitle) {
        this.dateHeaderTitle = dateHeaderTitle;
    }

    public boolean isAlbumHeaderItem() {
        return albumHeaderItem;
    }

    public void setAlbumHeaderItem(boolean albumHeaderItem) {
        this.albumHeaderItem = albumHeaderItem;
    }

    public String getAlbumHeaderTitle() {
        return albumHeaderTitle;
    }

    public void setAlbumHeaderTitle(String albumHeaderTitle) {
        this.albumHeaderTitle = albumHeaderTitle;
    }
}
