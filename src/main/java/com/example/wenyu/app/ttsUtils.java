/*
 * Creates folders and provides typed getters and setters over the "wenyu" preferences from
 * utils.sp; each setter saves with apply, which writes in the background.
 */
package com.example.wenyu.app;

import android.content.Context;

import java.io.File;

public class ttsUtils {

    /**
     * Creates the folder and any missing parent folders; an existing folder is left as it is.
     */
    public static void createDirs(String path, Context context) {
        new File(path).mkdirs();
    }

    /**
     * permissionWrite reads as 0 when nothing has been stored.
     */
    public static int getPermissionWrite(Context c) { return utils.sp(c).getInt("permissionWrite", 0); }
    public static void setPermissionWrite(int v, Context c) { utils.sp(c).edit().putInt("permissionWrite", v).apply(); }
    public static void setDianQuanXuan(int v, Context c) { utils.sp(c).edit().putInt("dianQuanXuan", v).apply(); }
    /**
     * Volume and speed default to 10, the same starting values as in ttsConstant.
     */
    public static int getMusiceVolume(Context c) { return utils.sp(c).getInt("musiceVolume", 10); }
    public static void setMusiceVolume(int v, Context c) { utils.sp(c).edit().putInt("musiceVolume", v).apply(); }
    public static int getSpeedVaule(Context c) { return utils.sp(c).getInt("speedVaule", 10); }
    public static void setSpeedVaule(int v, Context c) { utils.sp(c).edit().putInt("speedVaule", v).apply(); }
}
