/* Stand-in for the wristband SDK's IDataReceiveHandler (com.zeroner.blemidautumn.bluetooth, a BLE
 * device SDK that can't be had here): told of scans, connections and data of the band. */
package com.zeroner.blemidautumn.bluetooth;

import com.zeroner.blemidautumn.bean.WristBand;

public interface IDataReceiveHandler {

    void connectStatue(boolean connected);

    void noCallback();

    void onBluetoothInit();

    void onBluetoothError();

    void onDataArrived(int type, int length, String data);

    void onCmdReceive(byte[] data);

    void onCommonSend(byte[] data);

    void onPreConnect();

    void onSdkAutoReconnectTimesOut();

    void onDiscoverService(String uuid);

    void onDiscoverCharacter(String uuid);

    void onCharacteristicChange(String uuid);

    void onConnectionStateChanged(int oldState, int newState);

    void onScanResult(WristBand wristBand);
}
