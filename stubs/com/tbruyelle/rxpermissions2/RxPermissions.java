/*
 * Both checks run when the Observable is subscribed, not when it is created; a fragment must be
 * attached by then, as requireActivity throws otherwise.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * Stand-in for RxPermissions 2 (com.tbruyelle.rxpermissions2, not served by any registry): answers
 * from the permissions the app holds (ContextCompat.checkSelfPermission) without showing the
 * system's permission dialog.
 */
public class RxPermissions {

    private final FragmentActivity activity;
    private final Fragment fragment;

    public RxPermissions(@NonNull FragmentActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public RxPermissions(@NonNull Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    private FragmentActivity activity() {
        return activity != null ? activity : fragment.requireActivity();
    }

    /** One value: true when every permission is granted. */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.fromCallable(() -> {
            for (String permission : permissions) {
                if (!isGranted(permission)) {
                    return false;
                }
            }
            return true;
        });
    }

    /** One Permission per requested permission, in order. */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(() -> {
            List<Permission> list = new ArrayList<>();
            for (String permission : permissions) {
                boolean granted = isGranted(permission);
                // A permission never asked for also gives false here, so it looks like the
                // library's denied-for-good case.
                boolean rationale = !granted
                        && ActivityCompat.shouldShowRequestPermissionRationale(activity(), permission);
                list.add(new Permission(permission, granted, rationale));
            }
            return Observable.fromIterable(list);
        });
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity(), permission) == PackageManager.PERMISSION_GRANTED;
    }
}
