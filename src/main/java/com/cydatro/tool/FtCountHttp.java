/*
 * Sends analytics events as form-encoded POSTs to one of three endpoints, keeping two player IDs
 * in the private "setting_info" preferences. The constructor must run first: it opens the
 * preferences and sets the static openCount flag and the IDs. After that, init picks the app,
 * version, source and endpoint. post sends only while openCount is true, and it clears the stored
 * first ID once a non-empty session string is sent. postMust sends only while openCount2 is true;
 * that flag starts false and is public, so callers must set it. All state is static, so every
 * instance shares it and the last constructor or init call wins.
 */
package com.cydatro.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FtCountHttp {
    /**
     * Set by init and spliced unquoted into the JSON payload, so each must already be valid JSON
     * value text such as a number.
     */
    private static String Appid;
    private static String Source;
    private static String Ver;
    /**
     * openCount gates post and openCount2 gates postMust; both are public and static, so any
     * caller can change them.
     */
    public static boolean openCount = false;
    public static boolean openCount2 = false;
    /**
     * newPlayerId is reported by post and newPlayerId2 by postMust; new values are 32-character
     * strings from createRandom, stored under keys of the same names.
     */
    private static String newPlayerId;
    private static String newPlayerId2;

    private static SharedPreferences setting_info;
    private static String[] urls = new String[]{"http://stats.example/addlog.ashx", "http://jp.stats.example/dataanalysis/addlog.ashx", "http://sea.stats.example/dataanalysis/addlog.ashx"};
    /**
     * Stays on the first endpoint until init picks another.
     */
    private static String url = urls[0];

    /**
     * country is parsed as an index into urls, so only "0", "1" or "2" select an endpoint. Other
     * text throws before url changes, but Appid, Ver and Source are already assigned by then.
     */
    public void init(String appid, String ver, String source, String country){
        Appid = appid;
        Ver = ver;
        Source = source;
        url = urls[Integer.parseInt(country)];
    }
    public void init(String appid, String ver, String source){
        Appid = appid;
        Ver = ver;
        Source = source;
        url = urls[0];
    }

    /**
     * There are three cases. A stored newPlayerId keeps counting on and syncs ID2 to it. No stored
     * ID and no game database means a fresh install, so one new ID fills both keys. Otherwise
     * counting stays off and only ID2 is kept or created.
     */
    public FtCountHttp(Context context){
        setting_info = context.getSharedPreferences("setting_info",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = null;
        newPlayerId = setting_info.getString("newPlayerId", "");

        if (newPlayerId.equals("")) {
            // An existing game database means this is not a fresh install
            openCount = !FtCountHttp.fileIsExists(context);
            if (openCount == true) {
                newPlayerId = FtCountHttp.createRandom(false, 32);
                newPlayerId2 = newPlayerId;
                editor = setting_info.edit();
                editor.putString("newPlayerId", newPlayerId);
                editor.putString("newPlayerId2", newPlayerId2);
                editor.commit();
            } else {
                // On this path newPlayerId stays empty, but openCount is false, so post sends
                // nothing that would carry the empty ID.
                newPlayerId2 = setting_info.getString("newPlayerId2", "");
                if (newPlayerId2.equals("")) {
                    newPlayerId2 = FtCountHttp.createRandom(false, 32);
                    editor = setting_info.edit();
                    editor.putString("newPlayerId2", newPlayerId2);
                    editor.commit();
                }
            }
        } else {
            // ID2 is overwritten with the pending ID so both kinds of event report the same player
            // until post clears the first key.
            newPlayerId2 = newPlayerId;
            editor = setting_info.edit();
            editor.putString("newPlayerId2", newPlayerId2);
            editor.commit();
            openCount = true;
        }
    }

    /**
     * Builds len characters drawn from the digits when caseNumber is true, or from the digits plus
     * 24 lowercase letters (34 in all) when it is false. The whole string is retried until it
     * holds at least two digits, which requires len of at least 2.
     */
    public static String createRandom(boolean caseNumber, int len) {
        String CHAR_NUMBER = "1234567890";
        String CHAR_ALL = CHAR_NUMBER + "abcdefghijkmnpqrstuvwxyz";
        String password;
        Boolean isInvalid;
        String char_now;
        int index;
        char c;
        int count ;
        do {
            index = 0;
            password = "";
            count = 0;
            if (caseNumber) {
                char_now = CHAR_NUMBER;
            } else {
                char_now = CHAR_ALL;
            }
            int CHAR_NUMBER_LENGTH = char_now.length();
            for (int i = 0; i < len; i++) {
                // Math.random() lies in [0,1), so with 34 characters the index ranges over 0..33
                // and never runs past the end.
                index = (int) Math.floor(Math.random() * CHAR_NUMBER_LENGTH);
                c = char_now.charAt(index);

                if ((c >= '0' && c <= '9')) {
                    count++;
                }
                password = password + char_now.charAt(index);
            }
            if(count>=2){
                isInvalid = false;
            }else{
                isInvalid = true;
            }
        }while(isInvalid);
        return password;
    }
    /**
     * Takes the files-dir path up to the first "files" (e.g. "/data/user/0/pkg/files" gives
     * "/data/user/0/pkg/") and checks for databases/jsb.sqlite there. Any exception counts as
     * absent.
     */
    public static boolean fileIsExists(Context context){
        try{
            String[] arr = context.getFilesDir().getAbsolutePath().split("files");
            File f=new File(arr[0] + "databases/jsb.sqlite");
            if(!f.exists()){
                Log.d("stattool", "initCountFailure1: " + f.getPath());
                return false;
            }

        }catch (Exception e){
            Log.d("stattool", "initCountFailure2: " + e.getMessage());
            return false;
        }
        return true;
    }
    /**
     * Builds a one-element JSON array after a fixed 32-character prefix. eventId, value, Appid,
     * Ver and Source go in unquoted, and the time is in whole seconds, e.g. 1234567 ms becomes
     * 1234.
     */
    public void post(String eventId,String value,String str){
        long epoch = System.currentTimeMillis()/1000;
        String preCountParam="12345678901234567890123456789012"+
                "[{\"logtype\":\"evt2\",\"newPlayerId\": \""+
                newPlayerId+
                "\",\"sid\": \""+ str +
                "\",\"gameId\": " + Appid +
                ",\"ver\": " +Ver +
                ",\"source\": " +Source +
                ",\"eventId\": " + eventId +
                ",\"value\": " + value +
                ",\"time\": " + epoch +
                "}]";

        if(openCount == true){
            Log.d("stattool", "preCountParam: " + preCountParam);
            // A non-empty str ends counting for this process and clears the stored ID, so a later
            // construction no longer takes the stored-ID branch. The current request is still
            // sent.
            if(!str.equals("")){
                openCount = false;
                SharedPreferences.Editor editor = setting_info.edit();
                editor.putString("newPlayerId", "");
                editor.commit();
            }
            try {
                final FtCountHttpCallback callback = new FtCountHttpCallback() {
                    @Override
                    public void onData(String str) {
                    }
                };

                MediaType MEDIA_TYPE_FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
                final Request request = new Request.Builder()
                        .url(url)
                        .post(RequestBody.create(MEDIA_TYPE_FORM, preCountParam))
                        .build();

                // A new client is made per call; enqueue runs the request asynchronously and
                // returns at once.
                OkHttpClient httpClient = new OkHttpClient();

                httpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.d("stattool", "onCountFailure2: " + e.getMessage());
                        callback.onData(null);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body text is read and then dropped by the empty callback; onFailure
                        // passes null instead.
                        callback.onData(response.body().string());
                    }
                });
            } catch (Exception e) {
                Log.d("stattool", "onCountFailure1: " + e.getMessage());
            }
        }
    }

    /**
     * Sends the same request shape as post, but tagged evt3 and reporting newPlayerId2 under a
     * "str" key. It changes no flags or preferences, so it sends on every call while openCount2 is
     * true.
     */
    public void postMust(String eventId,String value,String str){
        if(openCount2 == true){
            long epoch = System.currentTimeMillis()/1000;
            String preCountParam = "12345678901234567890123456789012"+
                    "[{\"logtype\":\"evt3\",\"newPlayerId\": \""+
                    newPlayerId2 +
                    "\",\"str\": \""+ str +
                    "\",\"gameId\": " + Appid +
                    ",\"ver\": " +Ver +
                    ",\"source\": " +Source +
                    ",\"eventId\": " + eventId +
                    ",\"value\": " + value +
                    ",\"time\": " + epoch +
                    "}]";
            Log.d("stattool", "preCountParam: " + preCountParam);
            try{
                final FtCountHttpCallback callback = new FtCountHttpCallback() {
                    @Override
                    public void onData(String str) {
                    }
                };

                MediaType MEDIA_TYPE_FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
                final Request request = new Request.Builder()
                        .url(url)
                        .post(RequestBody.create(MEDIA_TYPE_FORM, preCountParam))
                        .build();
                OkHttpClient httpClient = new OkHttpClient();

                httpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.d("stattool", "onCountFailure2: " + e.getMessage());
                        callback.onData(null);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        callback.onData(response.body().string());
                    }
                });
            } catch (Exception e) {
                Log.d("stattool", "onCountFailure1: " + e.getMessage());
            }
        }
    }
}
