/*
 * Helpers for reading content Uris and copying them into local files. getFileDetails queries the
 * display name and takes the extension after the last dot. It maps that extension through
 * MimeTypeMap to IMAGE or VIDEO. saveFileByUri streams the content into a directory under a name
 * not already taken. scanFile passes the written paths to the media scanner.
 * splitFileNameExtension is shared by both paths; it keeps the dot on the extension, and callers
 * strip it where needed.
 */
package com.renrodex.android.common.utils;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Pair;
import android.webkit.MimeTypeMap;

import com.renrodex.android.server.database.entities.FileType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class UriUtils
{
    public static final int BUFFER_SIZE = 1024;

    public static FileDetails getFileDetails(final Context context, final Uri uri)
    {
        FileDetails fileDetails = null;

        // Any Throwable, such as a null cursor or a missing column, is swallowed, and the method
        // returns null.
        try
        {
            String fileName = null;
            String extension = null;
            FileType fileType = null;
            String[] queryFields = new String[] {MediaStore.MediaColumns.DISPLAY_NAME};
            Cursor returnCursor = context.getContentResolver().query(uri, queryFields, null, null, null);
            if (returnCursor.moveToFirst())
            {
                int nameIndex = returnCursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
                fileName = returnCursor.getString(nameIndex);
                if (fileName != null)
                    fileName = new File(fileName).getName();
                if (fileName != null && !fileName.isEmpty())
                {
                    Pair<String, String> pair = splitFileNameExtension(fileName);
                    String dottedExt = pair != null ? pair.second : null;
                    // pair.second starts with the dot, so ".jpg" becomes "jpg".
                    extension = dottedExt != null ? dottedExt.substring(1) : null;
                    if (extension != null)
                    {
                        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                        // Only image/ and video/ MIME types produce details; "pdf" maps to
                        // application/pdf and the result stays null.
                        fileType = getFileTypeByMimeType(mimeType);
                        if (fileType != null)
                        {
                            fileDetails = new FileDetails();
                            fileDetails.setFileName(fileName);
                            fileDetails.setExtension(extension);
                            fileDetails.setFileType(fileType);
                        }
                    }
                }
            }
            returnCursor.close();
        }
        catch (Throwable ignored) {
        }

        return fileDetails;
    }

    public static String saveFileByUri(final Context context, final Uri uri, final String dirPath, final String fileName)
    {
        String path = null;

        try
        {
            // A name with no dot after its first character gives a null pair, so nothing is copied
            // and null is returned.
            Pair<String, String> pair = splitFileNameExtension(fileName);
            if (pair != null)
            {
                InputStream stream = context.getContentResolver().openInputStream(uri);
                // The free name is chosen before the output stream opens, so an existing file is
                // never overwritten.
                File file = getUniqueFile(dirPath, pair);
                OutputStream newStream = new FileOutputStream(file);

                byte[] buffer = new byte[BUFFER_SIZE];
                int len;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((len = stream.read(buffer)) > 0)
                    newStream.write(buffer, 0, len);

                newStream.close();
                stream.close();

                path = file.getAbsolutePath();
            }
        }
        catch (Throwable ignored) {
        }

        return path;
    }

    /**
     * If "a.jpg" exists it tries "a (1).jpg", then "a (2).jpg", and so on until a name is free.
     */
    private static File getUniqueFile(final String dirPath, final Pair<String, String> pair)
    {
        File file = new File(dirPath, String.format("%s%s", pair.first, pair.second));

        int i = 1;
        while (file.exists())
        {
            String newBaseName = String.format("%s (%d)", pair.first, i);
            file = new File(dirPath, String.format("%s%s", newBaseName, pair.second));
            i++;
        }

        return file;
    }

    public static void scanFile(final Context context, final String path)
    {
        scanFiles(context, new String[]{path});
    }

    public static void scanFiles(final Context context, final String[] paths)
    {
        // Null MIME types let the scanner infer them, and the null callback means no completion
        // notice is received.
        MediaScannerConnection.scanFile(context, paths, null, null);
    }

    public static String getFileNameWithoutExtension(final String fileName, final String extension)
    {
        String fileNameWithoutExtension;

        // "photo.final.jpg" with "jpg" gives "photo.final"; ".jpg" has its dot at index 0, fails
        // both tests, and is returned whole.
        if (fileName.indexOf("." + extension) > 0)
            fileNameWithoutExtension = fileName.substring(0, fileName.lastIndexOf("." + extension));
        else if (fileName.indexOf(".") > 0)
            fileNameWithoutExtension = fileName.substring(0, fileName.lastIndexOf("."));
        else
            fileNameWithoutExtension = fileName;

        return fileNameWithoutExtension;
    }

    public static Pair<String, String> splitFileNameExtension(final String fileName)
    {
        // Splits at the last dot, and only when some dot sits after index 0: "a.b.png" gives
        // ("a.b", ".png") and ".hidden" gives null.
        return fileName.indexOf(".") > 0 ? Pair.create(fileName.substring(0, fileName.lastIndexOf(".")), fileName.substring(fileName.lastIndexOf("."))) : null;
    }

    private static FileType getFileTypeByMimeType(final String mimeType)
    {
        if (mimeType == null)
            return null;

        if (mimeType.startsWith("image/"))
            return FileType.IMAGE;
        else if (mimeType.startsWith("video/"))
            return FileType.VIDEO;

        return null;
    }

    /**
     * getFileDetails creates one only when the name, extension and type are all known.
     */
    public static class FileDetails
    {
        private String fileName;
        private String extension;
        private FileType fileType;

        public String getFileName()
        {
            return fileName;
        }

        public void setFileName(final String fileName)
        {
            this.fileName = fileName;
        }

        public String getExtension()
        {
            return extension;
        }

        public void setExtension(final String extension)
        {
            this.extension = extension;
        }

        public FileType getFileType()
        {
            return fileType;
        }

        public void setFileType(final FileType fileType)
        {
            this.fileType = fileType;
        }
    }
}
