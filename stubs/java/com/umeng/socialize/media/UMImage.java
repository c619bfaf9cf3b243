/* Stand-in for UMeng's UMImage (com.umeng.socialize.media, a share service that can't be had
 * here): an image to share, from a resource or a file, with its thumbnail. */
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage {

    private final int resId;
    private final File file;
    private UMImage thumb;

    public UMImage(Context context, int resId) {
        this.resId = resId;
        this.file = null;
    }

    public UMImage(Context context, File file) {
        this.resId = 0;
        this.file = file;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    /** The image file, or null for a resource image. */
    public File asFileImage() {
        return file;
    }
}
