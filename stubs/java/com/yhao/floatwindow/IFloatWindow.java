/* Stand-in for FloatWindow's IFloatWindow (com.yhao.floatwindow, not served in a version that fits
 * this support-library code): one floating window, as FloatWindow.get returns it. */
package com.yhao.floatwindow;

public interface IFloatWindow {

    void show();

    void hide();

    boolean isShowing();
}
