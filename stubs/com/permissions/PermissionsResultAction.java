// Stand-in for the permissions helper library's result action.
package com.permissions;

import java.util.HashSet;
import java.util.Set;

public abstract class PermissionsResultAction {

    final Set<String> waiting = new HashSet<>();

    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
