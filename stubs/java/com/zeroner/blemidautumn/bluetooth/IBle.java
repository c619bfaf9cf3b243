/* Stand-in for the wristband SDK's IBle (com.zeroner.blemidautumn.bluetooth, a BLE device SDK that
 * can't be had here): scans for bands, connects to one and writes to it. */
package com.zeroner.blemidautumn.bluetooth;

import com.zeroner.blemidautumn.bean.WristBand;

public interface IBle {

    void startScan();

    void stopScan();

    boolean isScanning();

    void connect(WristBand band);

    void disconnect();

    boolean isConnected();

    /** The band connected, or null. */
    WristBand getConnectedDevice();

    /** Writes data to the connected band; false when none is connected. */
    boolean writeData(byte[] data);
}
