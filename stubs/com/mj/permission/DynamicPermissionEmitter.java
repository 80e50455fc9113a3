// Stand-in for com.mj.permission's DynamicPermissionEmitter: asks the activity for the permissions not yet
// granted through a headless support Fragment and reports each permission back as a DynamicPermissionEntity.
package com.mj.permission;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * When every permission is already granted, answer runs at once with empty arrays, so each
 * permission's result comes from checkSelfPermission. Otherwise a headless fragment asks only for
 * the missing ones, and the rationale flag can be true only for a refused permission.
 */
public class DynamicPermissionEmitter {
    public interface ApplyPermissionsCallback {
        void applyPermissionResult(Map<String, DynamicPermissionEntity> permissionResult);
    }

    private final FragmentActivity activity;

    public DynamicPermissionEmitter(FragmentActivity activity) {
        this.activity = activity;
    }

    /** Answers at once when all are granted, else after the user's answer to the system request. */
    public void emitterPermission(ApplyPermissionsCallback callback, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions)
            if (ActivityCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        RequestFragment f = new RequestFragment();
        f.callback = callback;
        f.permissions = permissions;
        if (missing.isEmpty()) {
            f.answer(activity, new String[0], new int[0]);
            return;
        }
        activity.getSupportFragmentManager().beginTransaction().add(f, "DynamicPermissionEmitter").commitNowAllowingStateLoss();
        f.requestPermissions(missing.toArray(new String[0]), 1);
    }

    /** Receives the answer (FragmentActivity hands onRequestPermissionsResult on to it). */
    public static class RequestFragment extends Fragment {
        ApplyPermissionsCallback callback;
        String[] permissions;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] asked, int[] grantResults) {
            FragmentActivity activity = getActivity();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            answer(activity, asked, grantResults);
        }

        void answer(FragmentActivity activity, String[] asked, int[] grantResults) {
            Map<String, DynamicPermissionEntity> result = new LinkedHashMap<>();
            for (String p : permissions) {
                int i = Arrays.asList(asked).indexOf(p);
                boolean granted = i >= 0 && i < grantResults.length ? grantResults[i] == PackageManager.PERMISSION_GRANTED
                        : ActivityCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED;
                result.put(p, new DynamicPermissionEntity(granted,
                        !granted && ActivityCompat.shouldShowRequestPermissionRationale(activity, p)));
            }
            callback.applyPermissionResult(result);
        }
    }
}
