/*
 * Declares the downloaded-file storage operations, each taking a Context and returning an
 * ExecutionTask that yields the result, or Void for the insert-or-update.
 */
package com.renrodex.android.server.database.tables;

import android.content.Context;

import com.renrodex.android.common.tasks.ExecutionTask;
import com.renrodex.android.server.database.entities.DownloadedFile;

public interface DownloadedFileTableIfc {

    ExecutionTask<Void> insertOrUpdateDownloadedFile(Context context, DownloadedFile downloadedFile);
    ExecutionTask<Integer> getFilesCountByAuthority(Context context, String authority);

}
