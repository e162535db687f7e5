/*
 * Room entity for one row of downloaded_files. It holds an autoincrement id, the source authority,
 * a path and file name, the time and the file type. Date and FileType are not SQLite types, so
 * DownloadedFileDao_Impl converts them by hand when binding.
 */
package com.renrodex.android.server.database.entities;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

/**
 * One file saved from a shared Uri. The time is stored as epoch milliseconds and the type by name.
 */
@Entity(tableName = "downloaded_files")
public class DownloadedFile {

    /**
     * There is no setter. A new object keeps 0, which the insert turns into a fresh id, and the
     * insert does not write that id back into the object.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private long id;

    @ColumnInfo(name = "authority")
    private String authority;

    @ColumnInfo(name = "path")
    private String path;

    @ColumnInfo(name = "file_name")
    private String fileName;

    /**
     * May be null, which is stored as NULL.
     */
    @ColumnInfo(name = "downloaded_time")
    private Date downloadedTime;

    @ColumnInfo(name = "file_type")
    private FileType fileType;

    public long getId() {
        return id;
    }

    public String getAuthority() {
        return authority;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Date getDownloadedTime() {
        return downloadedTime;
    }

    public void setDownloadedTime(Date downloadedTime) {
        this.downloadedTime = downloadedTime;
    }

    public FileType getFileType() {
        return fileType;
    }

    public void setFileType(FileType fileType) {
        this.fileType = fileType;
    }
}
