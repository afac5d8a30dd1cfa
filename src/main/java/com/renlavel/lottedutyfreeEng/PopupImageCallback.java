/*
 * Image-load listener for PopupActivity: a loaded bitmap is written through bitmapToPng into a
 * file in the app's external pictures directory, then decoded back from that file and shown in
 * contentImage. Load start does nothing and a load error clears the image.
 */
package com.renlavel.lottedutyfreeEng;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

class PopupImageCallback implements ImageLoadListener {
    final PopupActivity activity;
    final String url;

    PopupImageCallback(PopupActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoaded(Bitmap bitmap) {
        try {
            File file = activity.context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // The file is named after the URL's last path segment, so a URL ending in /b.png saves
            // to b.png.
            file = new File(file.getAbsolutePath(), url.substring(url.lastIndexOf("/") + 1));

            FileOutputStream fos = new FileOutputStream(file.getAbsolutePath());
            try {
                fos.write(activity.bitmapToPng(bitmap));
            } finally {
                fos.close();
            }

            // Decoding the saved file makes the view show exactly the bytes bitmapToPng produced.
            Bitmap compressed = BitmapFactory.decodeFile(file.toString());

            activity.contentImage.setBackgroundDrawable(null);
            activity.contentImage.setImageBitmap(compressed);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError() {
        activity.contentImage.setImageBitmap(null);
    }
}
