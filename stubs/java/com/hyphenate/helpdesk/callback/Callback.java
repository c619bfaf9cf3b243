/* Stand-in for Hyphenate helpdesk's Callback (com.hyphenate.helpdesk.callback, a customer-service
 * chat service that can't be had here): told how a call ends. */
package com.hyphenate.helpdesk.callback;

public interface Callback {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
