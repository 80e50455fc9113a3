/*
 * Runtime-permission helpers: checkPermission asks for missing permissions, and checkGrant
 * inspects the grant array that the system later passes to the activity's result callback for the
 * same request code.
 */
package com.example.wenyu.app;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtil {
    /**
     * Returns true below Android 6.0, where permissions are granted at install, or when every
     * permission is already held; an empty array also gives true.
     */
    public static Boolean checkPermission(Activity activity, String[] permissions,
                                               int requestCode) {
        // 判断系统版本是否大于或等于23，是则申请运行时权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 循环申请的权限，找到未被通过的权限  请求授权
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity,
                        permission) != PackageManager.PERMISSION_GRANTED) {
                    // 申请授权
                    ActivityCompat.requestPermissions(activity, permissions,
                            requestCode);
                    return false;
                }
            }
        } else {
            return true;
        }
        return true;
    }

    // 检测是否全部通过
    public static boolean checkGrant(int[] grantResults) {
        // Null gives false; an empty array skips the loop and gives true.
        if (null != grantResults) { // 检测返回结果是否存在NULL
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    // 有未通过的权限，返回false
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }
}
