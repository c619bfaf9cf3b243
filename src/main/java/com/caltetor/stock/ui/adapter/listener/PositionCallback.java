/*
 * Callback that reports a selected item's position as an int.
 */
package com.caltetor.stock.ui.adapter.listener;

public interface PositionCallback {
    void onSelected(int position);
}
