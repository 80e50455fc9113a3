// Stand-in for com.mj.permission's DynamicPermissionEntity: one permission's answer from DynamicPermissionEmitter.
package com.mj.permission;

public class DynamicPermissionEntity {
    private final boolean granted, showRationale;

    public DynamicPermissionEntity(boolean granted, boolean showRationale) {
        this.granted = granted;
        this.showRationale = showRationale;
    }

    public boolean isGranted() {
        return granted;
    }

    /** Whether the app should explain why it asks (the user refused without "don't ask again"). */
    public boolean shouldShowRequestPermissionRationable() {
        return showRationale;
    }
}
