/*
 * Carries one logout flag that is set at construction and can be changed later through
 * setIsLogout; getIsLogout returns the current value.
 */
package com.caltetor.stock.function.event;

/**
 * com.caltetor.stock.function.event
 */

public class LoginAnotherDeviceEvent {
    private boolean isLogout;

    public LoginAnotherDeviceEvent(boolean isLogout) {
        this.isLogout = isLogout;
    }

    public boolean getIsLogout() {
        return isLogout;
    }

    public void setIsLogout(boolean isLogout) {
        this.isLogout = isLogout;
    }
}
