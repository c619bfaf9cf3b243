/* Stand-in for SmartRefreshLayout 1.0.x's OnRefreshLoadmoreListener
 * (com.scwang.smartrefresh.layout.listener, not served in a version that fits). */
package com.scwang.smartrefresh.layout.listener;

public interface OnRefreshLoadmoreListener extends OnRefreshListener, OnLoadmoreListener {
}
