// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2, not served): asks for runtime permissions
// through the activity, by a headless fragment that receives onRequestPermissionsResult.
package com.tbruyelle.rxpermissions2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final RxPermissionsFragment fragment;

    public RxPermissions(FragmentActivity activity) {
        this(activity.getSupportFragmentManager());
    }

    public RxPermissions(Fragment fragment) {
        this(fragment.getChildFragmentManager());
    }

    private RxPermissions(FragmentManager fm) {
        RxPermissionsFragment f = (RxPermissionsFragment) fm.findFragmentByTag(TAG);
        if (f == null) {
            f = new RxPermissionsFragment();
            fm.beginTransaction().add(f, TAG).commitNow();
        }
        fragment = f;
    }

    /** One answer: true when every permission is granted. */
    public Observable<Boolean> request(String... permissions) {
        return requestEach(permissions).toList().map(list -> {
            for (Permission p : list) {
                if (!p.granted) return false;
            }
            return true;
        }).toObservable();
    }

    /** One answer per permission, in the order asked. */
    public Observable<Permission> requestEach(String... permissions) {
        return Observable.defer(() -> fragment.request(permissions));
    }
}
