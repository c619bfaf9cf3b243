/*
 * FileProvider subclass with an empty body, relying entirely on inherited behavior.
 */
package com.caltetor.stock.ui.provider;

import android.support.v4.content.FileProvider;

public class MyProvider extends FileProvider {

}
