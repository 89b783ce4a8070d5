/*
 * Requests, on Android 6.0 (API 23) and later, whichever selected runtime permissions the app does
 * not yet hold. Each index passed in picks an entry of the shared permission table, and the
 * ungranted ones are asked for together in one system request with request code 1.
 */
package com.cydatro.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class FTPermission {

    public static String[] permission = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static void checkPermission( Activity act,int[] indexes ){
        if(Build.VERSION.SDK_INT < 23)
            return;
        List<String> denied = new ArrayList<>();
        for (int k = 0;k < indexes.length;k++){
            // Indexes must be 0 or 1 to match the two-entry table; any other value throws
            // ArrayIndexOutOfBoundsException.
            String one = permission[indexes[k]];
            if(ContextCompat.checkSelfPermission(act.getApplicationContext(),one)!= PackageManager.PERMISSION_GRANTED){
                denied.add(one);
            }
        }
        if(denied.size() > 0){
            String [] requests = new String[denied.size()];
            for(int k = 0;k < requests.length;k ++)
                requests[k] = denied.get(k);
            ActivityCompat.requestPermissions(act, requests,   1);
        }

    }
}
