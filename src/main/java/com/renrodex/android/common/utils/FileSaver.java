/*
 * Copies the content behind a Uri into a directory on the device and reports the result to an
 * OnCompleteListener as succeeded, canceled or failed. save() first reads the content's name,
 * extension and media type. Those details stay in a field that later steps read, including the
 * rename dialog's callback. The target directory comes from the rule when one is given, otherwise
 * from the default directory. With renaming enabled, saving waits for the dialog; otherwise the
 * file is written at once under its original name. The listener should be set before save(),
 * because results reported with no listener are dropped.
 */
package com.renrodex.android.common.utils;

import android.app.Activity;
import android.net.Uri;

import com.renrodex.android.client.dialogs.EditFileNameDialog;
import com.renrodex.android.common.facade.Facade;
import com.renrodex.android.server.database.entities.DownloadedFile;
import com.renrodex.android.server.database.entities.Rule;

import java.io.File;
import java.util.Date;

public class FileSaver
{
    private Activity activity;
    private Uri uri;
    private Rule rule;
    /**
     * Null until save() runs; every later step, including the dialog callback, reads it.
     */
    private UriUtils.FileDetails fileDetails;

    private OnCompleteListener listener;

    public FileSaver(final Activity activity, final Uri uri, final Rule rule)
    {
        this.activity = activity;
        this.uri = uri;
        this.rule = rule;
    }

    public void setOnCompleteListener(final OnCompleteListener listener)
    {
        this.listener = listener;
    }

    public void save()
    {
        // A null result covers unreadable content, a name with no usable extension, and anything
        // that is not an image or video; all of these end in FAILED.
        fileDetails = UriUtils.getFileDetails(activity, uri);
        if (fileDetails != null)
            saveFile();
        else
            onFailed();
    }

    private void saveFile()
    {
        String dirPath = getDirPath();
        File dir = new File(dirPath);
        // The result of mkdirs is not checked; the canWrite test below decides whether the
        // directory can be used.
        dir.mkdirs();

        if (dir.canWrite())
        {
            // When renaming is on, save() returns before anything is written, and the result
            // arrives later through the dialog's save or cancel callback.
            if (Facade.getInstance().getRenamingFile(activity))
            {
                // For example, "clip.mp4" with extension "mp4" pre-fills the dialog with "clip".
                String fileNameWithoutExt = UriUtils.getFileNameWithoutExtension(fileDetails.getFileName(), fileDetails.getExtension());

                EditFileNameDialog dialog = new EditFileNameDialog(activity, fileNameWithoutExt);
                dialog.setListener(new EditFileNameDialogActionsListener(dirPath));
                dialog.show();
            }
            else
                saveFileToPhone(dirPath, fileDetails.getFileName());
        }
        else
            onFailed();
    }

    /**
     * Without a rule every file goes to the default directory; with a rule the choice also depends
     * on whether the file is an image or a video.
     */
    private String getDirPath()
    {
        if (rule == null)
            return Facade.getInstance().getDefaultDirPath(activity);
        else
            return RuleUtils.getDirPath(activity, rule, fileDetails.getFileType());
    }

    private void saveFileToPhone(final String dirPath, final String fileName)
    {
        // The copy may land under a de-duplicated name such as "a (1).jpg", so the record below
        // keeps the requested fileName but the actual path.
        String path = UriUtils.saveFileByUri(activity, uri, dirPath, fileName);

        if (path != null)
        {
            UriUtils.scanFile(activity, path);
            DownloadedFile downloadedFile = createDownloadedFile(fileName, path);
            onSucceed(downloadedFile);
        }
        else
            onFailed();
    }

    private DownloadedFile createDownloadedFile(final String fileName, final String path)
    {
        DownloadedFile downloadedFile = new DownloadedFile();
        downloadedFile.setAuthority(uri.getAuthority());
        downloadedFile.setFileName(fileName);
        downloadedFile.setPath(path);
        downloadedFile.setFileType(fileDetails.getFileType());
        downloadedFile.setDownloadedTime(new Date());

        return downloadedFile;
    }

    private void onSucceed(final DownloadedFile downloadedFile)
    {
        if (listener != null)
            listener.onCompleted(Status.SUCCEED, downloadedFile);
    }

    private void onCanceled()
    {
        if (listener != null)
            listener.onCompleted(Status.CANCELED, null);
    }

    private void onFailed()
    {
        if (listener != null)
            listener.onCompleted(Status.FAILED, null);
    }

    public enum Status
    {
        SUCCEED,
        CANCELED,
        FAILED;
    }

    public interface OnCompleteListener
    {
        void onCompleted(Status status, DownloadedFile downloadedFile);
    }

    /**
     * Holds the directory chosen before the dialog opened, so the save uses the same location even
     * though it happens later.
     */
    private class EditFileNameDialogActionsListener implements EditFileNameDialog.EditFileNameDialogListener
    {
        private String dirPath;

        public EditFileNameDialogActionsListener(final String dirPath)
        {
            this.dirPath = dirPath;
        }

        @Override
        public void onSaveClicked(final EditFileNameDialog dialog, final String fileName)
        {
            // The user edits only the base name and the original extension is appended again, e.g.
            // "holiday" with "jpg" becomes "holiday.jpg".
            String newFileName = String.format("%s.%s", fileName, fileDetails.getExtension());
            saveFileToPhone(dirPath, newFileName);

            // The copy runs synchronously above, so the dialog closes only after the listener has
            // been told the result.
            dialog.dismiss();
        }

        @Override
        public void onCancel()
        {
            // Cancelling writes nothing and reports CANCELED with no DownloadedFile.
            onCanceled();
        }
    }
}
