// Stand-in for RxPermissions 0.9 (com.tbruyelle.rxpermissions:rxpermissions, on RxJava 1), which
// no registry serves. request() shows no permission dialog (there is no dialog host here): it
// answers, on subscription, whether every permission named is already granted, as
// ContextCompat.checkSelfPermission reports it.
package com.tbruyelle.rxpermissions;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import rx.Observable;

public class RxPermissions {

    private final Context context;

    private RxPermissions(Context context) {
        this.context = context;
    }

    /**
     * Each call gives a new instance here; RxPermissions 0.9 hands back one shared instance.
     */
    public static RxPermissions getInstance(Context context) {
        return new RxPermissions(context);
    }

    /** Emits true when all the permissions are granted, else false. */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.fromCallable(() -> {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        });
    }
}
