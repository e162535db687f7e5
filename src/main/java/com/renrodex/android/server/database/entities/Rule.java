/*
 * Room entity for one row of rules, keyed by the sender's content authority. Besides a title, it
 * holds an image folder, a video folder and three flags. RulesTest shows how the flags combine. A
 * default flag swaps in the app-wide default folder. sameVideoAsImage makes videos follow whatever
 * folder images get, and it takes priority over videoDirDefault.
 */
package com.renrodex.android.server.database.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Where the files shared by one app (its content authority) are saved.
 */
@Entity(tableName = "rules")
public class Rule {

    /**
     * The primary key, which must not be null. A second rule with the same authority replaces the
     * first on insert.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "authority")
    private String authority;

    @ColumnInfo(name = "title")
    private String title;

    @ColumnInfo(name = "image_dir_path")
    private String imageDirPath;

    @ColumnInfo(name = "video_dir_path")
    private String videoDirPath;

    /**
     * When true, the stored image path is kept but the app-wide default folder is used instead, as
     * RulesTest checks.
     */
    @ColumnInfo(name = "image_dir_default")
    private boolean imageDirDefault;

    @ColumnInfo(name = "video_dir_default")
    private boolean videoDirDefault;

    @ColumnInfo(name = "same_video_as_image")
    private boolean sameVideoAsImage;

    public String getAuthority() {
        return authority;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageDirPath() {
        return imageDirPath;
    }

    public void setImageDirPath(String imageDirPath) {
        this.imageDirPath = imageDirPath;
    }

    public String getVideoDirPath() {
        return videoDirPath;
    }

    public void setVideoDirPath(String videoDirPath) {
        this.videoDirPath = videoDirPath;
    }

    public boolean isImageDirDefault() {
        return imageDirDefault;
    }

    public void setImageDirDefault(boolean imageDirDefault) {
        this.imageDirDefault = imageDirDefault;
    }

    public boolean isVideoDirDefault() {
        return videoDirDefault;
    }

    public void setVideoDirDefault(boolean videoDirDefault) {
        this.videoDirDefault = videoDirDefault;
    }

    public boolean isSameVideoAsImage() {
        return sameVideoAsImage;
    }

    public void setSameVideoAsImage(boolean sameVideoAsImage) {
        this.sameVideoAsImage = sameVideoAsImage;
    }
}
