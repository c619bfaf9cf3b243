/* Stand-in for the wristband SDK's TDay (com.zeroner.blemidautumn.bluetooth.model, a BLE device SDK
 * that can't be had here): which day's totals to ask the band for. */
package com.zeroner.blemidautumn.bluetooth.model;

public enum TDay {
    Today
}
