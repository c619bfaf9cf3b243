/*
 * Gives JPush's JCommonService an app-side subclass with no behavior of its own.
 */
package com.caltetor.stock.ui.service;

import cn.jpush.android.service.JCommonService;

public class JPushService extends JCommonService {
}
