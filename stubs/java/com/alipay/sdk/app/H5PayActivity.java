/* Stand-in for Alipay's H5PayActivity (com.alipay.sdk.app, a payment service that can't be had
 * here): the screen the payment SDK shows for paying in a web page. The stand-in makes no payment,
 * so the screen closes at once. */
package com.alipay.sdk.app;

import android.app.Activity;
import android.os.Bundle;

public class H5PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
