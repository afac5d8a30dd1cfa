package com.renlavel.lottedutyfreeEng.notify;

import android.content.Context;

import java.io.File;

public class DensityUtil {

    /** dp to whole pixels of this screen, rounded. */
    public static int dpToPx(Context context, float dp) {
        // For example, 10.5 dp at density 1.5 is 15.75 px, which rounds to 16.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Deletes the file at path if there is one. */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Gives false both when nothing is at the path and when the delete fails.
        return file.exists() && file.delete();
    }
}
