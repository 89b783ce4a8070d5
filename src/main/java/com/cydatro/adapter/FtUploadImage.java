/*
 * Lets the user pick an image, reads the picked content into memory and posts it to the shared
 * upload URL, keeping the server's answer as the image URL. init must have set the activity before
 * showPhoto is called, and the host activity must pass its results to onActivityResult. The upload
 * runs on an OkHttp background thread, so imageUrl changes some time after the pick returns. A
 * cancelled pick, a read error or a failed upload leaves imageUrl as it was, which starts as "-1".
 */
package com.cydatro.adapter;

import android.app.Activity;
import android.content.Intent;

import com.cydatro.tool.ImagePicker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FtUploadImage extends ImagePicker {
    /**
     * Results are handled only when they carry this code, because the host passes every activity
     * result through to the picker.
     */
    private static final int REQUEST_PICK_IMAGE = 2001;

    @Override
    public void showPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancel, a result meant for another request, or an intent with no URI returns at once,
        // so imageUrl keeps its earlier value.
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try {
            InputStream in = activity.getContentResolver().openInputStream(data.getData());
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            // Copies the content in 8 KB chunks until read returns -1 at end of stream.
            while ((len = in.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            in.close();
            upload(output.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void upload(byte[] image) {
        Request request = new Request.Builder()
                .url(uploadImageUrl)
                .post(RequestBody.create(MediaType.parse("image/*"), image))
                .build();
        // enqueue returns at once, so a reader of imageUrl right after the pick can still see the
        // old value.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only a 2xx answer replaces imageUrl, with its body trimmed of whitespace.
                if (response.isSuccessful()) {
                    imageUrl = response.body().string().trim();
                }
            }
        });
    }
}
