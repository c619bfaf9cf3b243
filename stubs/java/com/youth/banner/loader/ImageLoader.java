/* Stand-in for Banner 1.x's ImageLoader (com.youth.banner.loader, not served in a version that fits
 * this support-library code): makes each page's ImageView and loads one image into it. */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
