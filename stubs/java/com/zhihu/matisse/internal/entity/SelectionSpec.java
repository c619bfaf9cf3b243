/* Stand-in for Matisse's SelectionSpec (com.zhihu.matisse.internal.entity, not served in a version
 * that fits this support-library code): the choices of the current SelectionCreator, read by the
 * picker's screens. */
package com.zhihu.matisse.internal.entity;

import android.content.pm.ActivityInfo;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.ImageEngine;

import java.util.Set;

public final class SelectionSpec {

    private static final SelectionSpec INSTANCE = new SelectionSpec();

    public Set<MimeType> mimeTypeSet;
    public boolean mediaTypeExclusive;
    public int themeId;
    public int orientation;
    public boolean countable;
    public int maxSelectable;
    public boolean capture;
    public CaptureStrategy captureStrategy;
    public float thumbnailScale;
    public ImageEngine imageEngine;

    private SelectionSpec() {
    }

    public static SelectionSpec getInstance() {
        return INSTANCE;
    }

    /** Back to the defaults, before a new SelectionCreator sets its choices. */
    public static SelectionSpec getCleanInstance() {
        INSTANCE.mimeTypeSet = null;
        INSTANCE.mediaTypeExclusive = true;
        INSTANCE.themeId = 0;
        INSTANCE.orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        INSTANCE.countable = false;
        INSTANCE.maxSelectable = 1;
        INSTANCE.capture = false;
        INSTANCE.captureStrategy = null;
        INSTANCE.thumbnailScale = 0.5f;
        INSTANCE.imageEngine = null;
        return INSTANCE;
    }
}
