/* Stand-in for Banner 1.x's OnBannerListener (com.youth.banner.listener, not served in a version that
 * fits this support-library code). */
package com.youth.banner.listener;

public interface OnBannerListener {

    /** A page was tapped; position counts the images from 0. */
    void OnBannerClick(int position);
}
