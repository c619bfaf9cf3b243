/* Stand-in for FloatWindow's Screen (com.yhao.floatwindow, not served in a version that fits this
 * support-library code): which screen side a FloatWindow position is a fraction of. */
package com.yhao.floatwindow;

public class Screen {

    public static final int width = 0;
    public static final int height = 1;
}
