/* Stand-in for SmartRefreshLayout 1.0.x's SpinnerStyle (com.scwang.smartrefresh.layout.constant, not
 * served in a version that fits): how the header and footer move while pulled. */
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    /** The header or footer moves with the content. */
    Translate
}
