/* Stand-in for FlycoTabLayout's OnTabSelectListener (com.flyco.tablayout.listener, not served in a
 * version that fits this support-library code). */
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {

    /** A tab other than the current one was tapped. */
    void onTabSelect(int position);

    /** The current tab was tapped again. */
    void onTabReselect(int position);
}
