/*
 * Requests Android runtime permissions in fixed groups, each with its own request code: 100 for
 * audio and phone, 101 for storage and phone (activity or fragment), 102 for storage, 103 for
 * coarse location and 104 for storage and camera. Below Marshmallow every request method returns
 * false at once. Each one collects missing permissions through addPermission, which also puts
 * those whose rationale flag is false into a settings list. The shared request helper opens a
 * permission dialog intent for that list when Utility.supportsPermissionDialog() is true, and then
 * always asks the system for the missing ones. The result is true exactly when a request was sent,
 * and the answer arrives in onRequestPermissionsResult under that code.
 */
package com.yo.voicetranslate.speech;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    /**
     * Starts an activity for this action, carrying the app package, every permission in the list
     * and the given primary permission as extras.
     */
    private static void launchPermissionSettings(Activity context, List permissions, String primary) {
        Intent intent = new Intent("android.intent.action.APP_PERMISSION_DIALOG");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("requested-package", context.getPackageName());

        intent.putExtra("requested-permission", (String[]) permissions.toArray(new String[permissions.size()]));
        intent.putExtra("primary-permission", primary);
        Log.d("PermissionsUtility", "callSettings--primary:" + primary);
        context.startActivity(intent);
    }

    /**
     * Returns true when storage or phone state was missing and a request with code 101 was sent.
     */
    public static boolean requestStorageAndPhone(Activity context) {
        boolean needToRequest = false;
        if (!Utility.isMarshmallowOrLater()) {
            return needToRequest;
        }
        List<String> permissions = new ArrayList<>();
        List<String> settings = new ArrayList<>();
        if (!addPermission(context, permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            settings.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!addPermission(context, permissions, Manifest.permission.READ_PHONE_STATE)) {
            settings.add(Manifest.permission.READ_PHONE_STATE);
        }
        return requestPermissions(permissions, settings, context, 101);
    }

    /**
     * The version check short-circuits, so checkSelfPermission (API 23) is never called on older
     * systems, where permissions count as granted.
     */
    public static boolean hasPermission(Activity context, String name) {
        return !Utility.isMarshmallowOrLater()
                || context.checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Same checks as requestStorageAndPhone, but the fragment sends the request, so the result
     * goes to the fragment's callback.
     */
    public static boolean requestStorageFromFragment(Fragment context, Activity activity) {
        boolean needToRequest = false;
        if (!Utility.isMarshmallowOrLater()) {
            return needToRequest;
        }
        List<String> permissions = new ArrayList<>();
        List<String> settings = new ArrayList<>();
        if (!addPermission(activity, permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            settings.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!addPermission(activity, permissions, Manifest.permission.READ_PHONE_STATE)) {
            settings.add(Manifest.permission.READ_PHONE_STATE);
        }
        return requestPermissionsFromFragment(permissions, settings, activity, context, 101);
    }

    /**
     * The settings dialog opens before the system request, not instead of it; with nothing
     * missing, neither runs and false is returned.
     */
    private static boolean requestPermissions(List<String> permissions, List<String> settings, Activity context, int permissionCode) {
        boolean needRetry = false;
        if (permissions.size() > 0) {
            Log.d("PermissionsUtility", "need request size:" + permissions.size());
            if (settings.size() > 0) {
                Log.d("PermissionsUtility", "need settings size:" + settings.size());
                if (Utility.supportsPermissionDialog()) {
                    launchPermissionSettings(context, settings, settings.get(0));
                }
            }
            String[] createPermissions = permissions.toArray(new String[permissions.size()]);
            context.requestPermissions(createPermissions,
                    permissionCode);
            needRetry = true;
        }
        return needRetry;
    }

    private static boolean requestPermissionsFromFragment(List<String> permissions, List<String> settings, Activity activity, Fragment fragment, int permissionCode) {
        boolean needRetry = false;
        if (permissions.size() > 0) {
            Log.d("PermissionsUtility", "need request size:" + permissions.size());
            if (settings.size() > 0) {
                Log.d("PermissionsUtility", "need settings size:" + settings.size());
                if (Utility.supportsPermissionDialog()) {
                    launchPermissionSettings(activity, settings, settings.get(0));
                }
            }
            String[] createPermissions = permissions.toArray(new String[permissions.size()]);
            fragment.requestPermissions(createPermissions,
                    permissionCode);

            needRetry = true;
        }
        return needRetry;
    }

    /**
     * Builds the same storage and phone lists without requesting anything and returns true when
     * either permission is missing; the settings list plays no part in the result.
     */
    public static boolean needsSettings(Activity context) {
        boolean needSetting = false;
        if (!Utility.isMarshmallowOrLater()) {
            return needSetting;
        }
        List<String> permissions = new ArrayList<String>();
        List<String> settings = new ArrayList<String>();
        if (!addPermission(context, permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            settings.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!addPermission(context, permissions, Manifest.permission.READ_PHONE_STATE)) {
            settings.add(Manifest.permission.READ_PHONE_STATE);
        }

        return permissions.size() != 0;
    }

    /**
     * Adds the permission to the list when it is not granted. Returns false only for a missing
     * permission whose rationale flag is false, which Android reports before the first request and
     * after the user chose not to be asked again. Granted permissions, and missing ones with the
     * rationale flag set, return true.
     */
    private static boolean addPermission(Activity context, List<String> permissionsList,
                                         String permission) {
        boolean isGranted = true;
        if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            if (!context.shouldShowRequestPermissionRationale(permission)) {
                return false;
            }
            Log.d("PermissionsUtility", "addPermission:shouldShowRequestPermissionRationale false");
        }
        Log.d("PermissionsUtility", "addPermission:return true");
        return isGranted;
    }

    /**
     * Storage alone, with code 102.
     */
    public static boolean requestStorageOnly(Activity context) {
        boolean needToRequest = false;
        if (!Utility.isMarshmallowOrLater()) {
            return needToRequest;
        }
        List<String> permissions = new ArrayList<>();
        List<String> settings = new ArrayList<>();
        if (!addPermission(context, permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            settings.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return requestPermissions(permissions, settings, context, 102);
    }

    /**
     * Storage and camera, with code 104.
     */
    public static boolean requestStorageAndCamera(Activity context) {
        boolean needToRequest = false;
        if (!Utility.isMarshmallowOrLater()) {
            return needToRequest;
        }
        List<String> permissions = new ArrayList<>();
        List<String> settings = new ArrayList<>();
        if (!addPermission(context, permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            settings.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!addPermission(context, permissions, Manifest.permission.CAMERA)) {
            settings.add(Manifest.permission.CAMERA);
        }
        return requestPermissions(permissions, settings, context, 104);
    }

    /**
     * Record audio and phone state, with code 100.
     */
    public static boolean requestRecordAudio(Activity context) {
        boolean needToRequest = false;
        if (!Utility.isMarshmallowOrLater()) {
            return needToRequest;
        }
        List<String> permissions = new ArrayList<>();
        List<String> settings = new ArrayList<>();
        if (!addPermission(context, permissions, Manifest.permission.RECORD_AUDIO)) {
            settings.add(Manifest.permission.RECORD_AUDIO);
        }
        if (!addPermission(context, permissions, Manifest.permission.READ_PHONE_STATE)) {
            settings.add(Manifest.permission.READ_PHONE_STATE);
        }
        return requestPermissions(permissions, settings, context, 100);
    }

    /**
     * Coarse location only, with code 103; the given activity receives the result.
     */
    public static boolean requestLocation(Activity activity) {
        boolean needToRequest = false;
        if (!Utility.isMarshmallowOrLater()) {
            return needToRequest;
        }
        List<String> permissions = new ArrayList<>();
        List<String> settings = new ArrayList<>();
        if (!addPermission(activity, permissions, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            settings.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        return requestPermissions(permissions, settings, activity, 103);
    }
}
