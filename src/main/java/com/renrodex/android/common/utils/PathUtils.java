/*
 * Resolves a "volume:relative" path string to an existing File. The part before the colon picks an
 * external cache directory: the first one when it ends in "primary", otherwise the second. getFile
 * then climbs from that cache directory through its parents until the parent joined with the
 * relative part exists, returning null if none does. For example, "primary:DCIM/a.jpg" is tried
 * under the cache directory and then under each of its ancestors.
 */
package com.renrodex.android.common.utils;

import android.content.Context;

import java.io.File;

public class PathUtils
{
    private static final String PRIMARY_TYPE = "primary";

    public static File getFileFromPath(final Context context, final String path)
    {
        File[] paths = context.getExternalCacheDirs();
        String[] split = path.split(":");
        // Only split[0] and split[1] are used, so any text after a second colon is ignored.
        File root = split[0].endsWith(PRIMARY_TYPE) ? paths[0] : paths[1];

        return getFile(root, split[1]);
    }

    private static File getFile(File root, final String path)
    {
        String absolutePath = root.getPath() + File.separator + path;
        File file = new File(absolutePath);

        // Walk up the directory tree until the relative path resolves to an existing file
        while (!file.exists() && root != null)
        {
            root = root.getParentFile();
            if (root == null)
                break;
            absolutePath = root.getPath() + File.separator + path;
            file = new File(absolutePath);
        }

        return file.exists() ? file : null;
    }
}
