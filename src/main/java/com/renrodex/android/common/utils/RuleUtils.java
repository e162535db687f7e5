/*
 * Picks the save directory for a file from a rule and the file's type. An image goes to the rule's
 * image directory, or to the default directory when the image-default flag is set. A video follows
 * the image choice when the rule says so; otherwise it uses its own directory or the default in
 * the same way.
 */
package com.renrodex.android.common.utils;

import android.content.Context;

import com.renrodex.android.common.facade.Facade;
import com.renrodex.android.server.database.entities.FileType;
import com.renrodex.android.server.database.entities.Rule;

public class RuleUtils
{
    public static String getDirPath(final Context context, final Rule rule, final FileType fileType)
    {
        if (fileType == FileType.IMAGE)
            return getImageDirPath(context, rule);
        else if (fileType == FileType.VIDEO)
            return getVideoDirPath(context, rule);

        // Types other than IMAGE and VIDEO get null.
        return null;
    }

    private static String getImageDirPath(final Context context, final Rule rule)
    {
        return rule.isImageDirDefault() ? Facade.getInstance().getDefaultDirPath(context) : rule.getImageDirPath();
    }

    private static String getVideoDirPath(final Context context, final Rule rule)
    {
        if (rule.isSameVideoAsImage())
            return getImageDirPath(context, rule);
        else
            return rule.isVideoDirDefault() ? Facade.getInstance().getDefaultDirPath(context) : rule.getVideoDirPath();
    }
}
