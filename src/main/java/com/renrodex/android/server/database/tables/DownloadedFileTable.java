/*
 * Wraps downloaded-file database access in ExecutionTask objects. Each method captures its
 * arguments and returns a task whose doTask gets the AppDatabase for the given context and calls
 * the matching DAO method, so the database is not touched until the task runs.
 */
package com.renrodex.android.server.database.tables;

import android.content.Context;

import com.renrodex.android.common.tasks.ExecutionTask;
import com.renrodex.android.server.database.AppDatabase;
import com.renrodex.android.server.database.entities.DownloadedFile;

public class DownloadedFileTable implements DownloadedFileTableIfc {

    @Override
    public ExecutionTask<Void> insertOrUpdateDownloadedFile(final Context context, final DownloadedFile downloadedFile) {
        return new ExecutionTask<Void>() {
            @Override
            protected Void doTask() {
                AppDatabase.getInstance(context).downloadedFileDao().insertOrUpdateDownloadedFile(downloadedFile);
                // A Void task still has to return a value, and null is the only Void value.
                return null;
            }
        };
    }

    @Override
    public ExecutionTask<Integer> getFilesCountByAuthority(final Context context, final String authority) {
        return new ExecutionTask<Integer>() {
            @Override
            protected Integer doTask() {
                return AppDatabase.getInstance(context).downloadedFileDao().getFilesCountByAuthority(authority);
            }
        };
    }

}
