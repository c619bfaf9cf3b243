/* Stand-in for Matisse's CaptureStrategy (com.zhihu.matisse.internal.entity, not served in a version
 * that fits this support-library code): where a photo taken from the picker is stored. */
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {

    /** true: the shared Pictures folder; false: the app's own external Pictures folder. */
    public final boolean isPublic;
    /** The FileProvider authority that hands the camera the file. */
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
