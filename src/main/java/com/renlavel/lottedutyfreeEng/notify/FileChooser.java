/*
 * Keeps one shared instance whose context and WebView are replaced on each getInstance call.
 * registerImage inserts a titled row into the external image store, keeps its Uri and starts the
 * camera to write there. getPhotoUri returns that Uri when the result comes back.
 */
package com.renlavel.lottedutyfreeEng.notify;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;

/**
 * Takes a photo for the page: registerImage makes a gallery entry and opens the camera on it
 * (request 10003); getPhotoUri gives that entry back when the result arrives.
 */
public class FileChooser {

    public static final int REQUEST_PHOTO = 10003;

    private static FileChooser instance;

    private Context context;
    private WebView webView;
    private Uri photoUri;

    private FileChooser(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    /**
     * Later calls return the same object with the new context, so the photoUri set by an earlier
     * registerImage survives a change of caller.
     */
    public static synchronized FileChooser getInstance(Context context, WebView webView) {
        if (instance == null) {
            instance = new FileChooser(context, webView);
        } else {
            instance.context = context;
            instance.webView = webView;
        }
        return instance;
    }

    public void registerImage(String name) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, name);
        photoUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // The context must be an Activity, since the capture is started for a result from it.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        ((Activity) context).startActivityForResult(intent, REQUEST_PHOTO);
    }

    public Uri getPhotoUri() {
        return photoUri;
    }
}
