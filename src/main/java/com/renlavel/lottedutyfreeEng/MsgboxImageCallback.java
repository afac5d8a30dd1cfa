/*
 * Image-load listener for MsgboxPopupActivity that saves a loaded bitmap as a file in the app's
 * external pictures directory and shows the file's decoded image in contentImage. Load start does
 * nothing, a load error clears the image, and any exception while saving is only printed.
 */
package com.renlavel.lottedutyfreeEng;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

class MsgboxImageCallback implements ImageLoadListener {
    final MsgboxPopupActivity activity;
    final String url;

    MsgboxImageCallback(MsgboxPopupActivity activity, String url) {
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
            // The file name is the URL text after the last '/', so for a URL ending in /img/a.png
            // it is a.png, and images with the same name overwrite each other.
            file = new File(file.getAbsolutePath(), url.substring(url.lastIndexOf("/") + 1));

            FileOutputStream fos = new FileOutputStream(file.getAbsolutePath());
            try {
                fos.write(activity.bitmapToPng(bitmap));
            } finally {
                // close runs in finally so the stream is released even if bitmapToPng or write
                // throws.
                fos.close();
            }

            // The displayed bitmap is decoded from the written file, so the view shows whatever
            // bitmapToPng wrote.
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
