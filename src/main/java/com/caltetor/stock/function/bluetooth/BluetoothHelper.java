package com.caltetor.stock.function.bluetooth;

import com.caltetor.stock.application.App;
import com.zeroner.blemidautumn.bean.WristBand;
import com.zeroner.blemidautumn.bluetooth.IBle;

/**
 * Scans for and connects the wristband through the BLE service that App binds. Found bands and the
 * connection result reach the screens as App's broadcasts. Before the service is bound nothing is
 * scanned or connected.
 */
public class BluetoothHelper {

    private static boolean connectEnabled;

    private static IBle getBle() {
        return App.getApp() == null ? null : App.getApp().getIBle();
    }

    public static void startScan() {
        IBle ble = getBle();
        if (ble != null) {
            ble.startScan();
        }
    }

    public static void stopScan() {
        IBle ble = getBle();
        if (ble != null) {
            ble.stopScan();
        }
    }

    public static boolean isScanning() {
        IBle ble = getBle();
        return ble != null && ble.isScanning();
    }

    public static void connect(WristBand band) {
        IBle ble = getBle();
        if (ble != null && band != null) {
            connectEnabled = true;
            ble.connect(band);
        }
    }

    public static void disconnect() {
        IBle ble = getBle();
        if (ble != null) {
            ble.disconnect();
        }
    }

    public static boolean isConnected() {
        IBle ble = getBle();
        return ble != null && ble.isConnected();
    }

    public static boolean isConnectEnabled() {
        return connectEnabled;
    }

    /**
     * With false the band is disconnected and stays so until the next connect.
     */
    public static void setConnectEnabled(boolean enabled) {
        connectEnabled = enabled;
        if (!enabled && isConnected()) {
            disconnect();
        }
    }
}
