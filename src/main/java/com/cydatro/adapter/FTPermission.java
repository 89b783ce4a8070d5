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

    public static void checkPermission( Activity act,int[] nppp ){
        if(Build.VERSION.SDK_INT < 23)
            return;
        List<String> pssss = new ArrayList<>();
        for (int k = 0;k < nppp.length;k++){
            String one = permission[nppp[k]];
            if(ContextCompat.checkSelfPermission(act.getApplicationContext(),one)!= PackageManager.PERMISSION_GRANTED){
                pssss.add(one);
            }
        }
        if(pssss.size() > 0){
            String [] mm = new String[pssss.size()];
            for(int k = 0;k < mm.length;k ++)
                mm[k] = pssss.get(k);
            ActivityCompat.requestPermissions(act, mm,   1);
        }

    }
}
