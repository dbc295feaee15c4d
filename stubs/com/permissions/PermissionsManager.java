// Stand-in for the small permissions helper library the app used:
// asks Android for the permissions not yet granted and tells each waiting action the outcome.
package com.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public final class PermissionsManager {

    private static final PermissionsManager INSTANCE = new PermissionsManager();

    private final List<PermissionsResultAction> pending = new ArrayList<>();

    public static PermissionsManager getInstance() {
        return INSTANCE;
    }

    /** Runs the action at once when all are granted, else requests the missing ones. */
    public synchronized void requestPermissions(Activity activity, String[] permissions, PermissionsResultAction action) {
        if (activity == null) {
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            action.onGranted();
            return;
        }
        action.waiting.addAll(missing);
        pending.add(action);
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 1);
    }

    /** Hands the results from onRequestPermissionsResult to the waiting actions. */
    public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
        for (PermissionsResultAction action : new ArrayList<>(pending)) {
            for (int i = 0; i < permissions.length && i < results.length; i++) {
                if (!action.waiting.contains(permissions[i])) {
                    continue;
                }
                if (results[i] == PackageManager.PERMISSION_GRANTED) {
                    action.waiting.remove(permissions[i]);
                    if (action.waiting.isEmpty()) {
                        pending.remove(action);
                        action.onGranted();
                    }
                } else {
                    action.waiting.clear();
                    pending.remove(action);
                    action.onDenied(permissions[i]);
                    break;
                }
            }
        }
    }
}
