/*
 * Room interface for the downloaded_files table. It has one upsert that overwrites a row with the
 * same id, and a count of the rows saved from one content authority.
 */
package com.renrodex.android.server.database.daos;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.renrodex.android.server.database.entities.DownloadedFile;

/**
 * DownloadedFileDao_Impl holds the SQL that runs.
 */
@Dao
public interface DownloadedFileDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertOrUpdateDownloadedFile(DownloadedFile downloadedFile);

    /**
     * Gives 0 when no file of that authority is stored.
     */
    @Query("SELECT COUNT(*) FROM downloaded_files WHERE authority = :authority")
    int getFilesCountByAuthority(String authority);
}
