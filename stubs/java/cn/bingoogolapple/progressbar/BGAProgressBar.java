/* Stand-in for BGAProgressBar (cn.bingoogolapple.progressbar, not served in a version that fits this
 * support-library code): a horizontal progress bar from 0 to 100. It reads no XML attributes of its
 * own. */
package cn.bingoogolapple.progressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class BGAProgressBar extends ProgressBar {

    public BGAProgressBar(Context context) {
        this(context, null);
    }

    public BGAProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(false);
        setMax(100);
    }
}
