/*
 * Runnable that first makes a resized temporary copy of the given image, passing 640 and 480 as
 * the limits. It then uploads that copy, not the original, to the passport upload handler.
 */
package com.renlavel.lottedutyfreeEng;

class PassportUploadTask implements Runnable {

    final WebViewActivity activity;
    final String filePath;

    PassportUploadTask(WebViewActivity activity, String filePath) {
        this.activity = activity;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        String resizedPath = activity.resizeImageToTempFile(
                filePath,
                640,
                480);
        activity.uploadFile(
                "https://m.shop.example/handler/Passport-Upload",
                resizedPath);
    }
}
