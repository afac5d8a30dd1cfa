/*
 * Lazily makes one shared instance. Its constructor builds display options that cache in memory
 * and on disk. If Universal Image Loader is not yet initialised, the constructor initialises it
 * with those options as the defaults.
 */
package com.renlavel.lottedutyfreeEng.image;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** Sets up Universal Image Loader once for the app and holds the options banners are shown with. */
public class ImageLoaderManager {

    private static ImageLoaderManager instance;

    private final DisplayImageOptions displayOptions;

    private ImageLoaderManager(Context context) {
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // ImageLoader is a process-wide singleton that may already be set up. In that case its
        // configuration is kept, and only these options are held here.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                    .defaultDisplayImageOptions(displayOptions)
                    .build());
        }
    }

    public static synchronized ImageLoaderManager getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoaderManager(context);
        }
        return instance;
    }

    public DisplayImageOptions getDisplayOptions() {
        return displayOptions;
    }
}
