/*
 * Asks for runtime permissions. If every permission is already granted, the listener hears
 * onSuccess at once. Otherwise a headless RequestFragment is attached to the activity and asks the
 * system. On the answer it removes itself and reports success only when every result is granted.
 * The fragment holds the listener directly, so the answer reaches the caller that started the
 * request.
 */
package com.xxx.sdk.utils;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;

/**
 * Asks for runtime permissions on the game's activity and takes the system's answer itself,
 * through a fragment without a view that it adds for the request.
 */
public class GlobalRequestFactory {

    public static final String FRAGMENT_TAG = "XSDKPermissionRequest";

    private static GlobalRequestFactory instance;

    public static GlobalRequestFactory getInstance() {
        if (instance == null) {
            instance = new GlobalRequestFactory();
        }
        return instance;
    }

    public void requestPermission(Activity activity, int requestCode, IRequestResultListener listener,
                                  String... permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            // Starts true and ANDs each check, so an empty permission list counts as granted and
            // succeeds without asking.
            granted &= activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            listener.onSuccess(requestCode);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.listener = listener;
        FragmentManager fm = activity.getFragmentManager();
        fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        // Runs the add now so the fragment is attached before requestPermissions, which throws for
        // a fragment not attached to an activity.
        fm.executePendingTransactions();
        fragment.requestPermissions(permissions, requestCode);
    }

    public interface IRequestResultListener {

        void onSuccess(int requestCode);

        void onFailed();
    }

    public static class RequestFragment extends Fragment {

        private IRequestResultListener listener;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // An empty result array, which the system gives for an interrupted request, counts as
            // a refusal.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (granted) {
                listener.onSuccess(requestCode);
            } else {
                listener.onFailed();
            }
        }
    }
}
