/*
 * Carries a public login flag; the constructor always overwrites its false default.
 */
package com.caltetor.stock.function.event;

/**
 * com.caltetor.stock.function.event
 */

public class LoginEvent {
    public boolean isLogin = false;

    public LoginEvent(boolean isLogin) {
        this.isLogin = isLogin;
    }
}
