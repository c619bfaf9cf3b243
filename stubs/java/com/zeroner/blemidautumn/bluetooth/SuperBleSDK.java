/* Stand-in for the wristband SDK's SuperBleSDK (com.zeroner.blemidautumn.bluetooth, a BLE device
 * SDK that can't be had here): keeps the SDK type and the listeners, and owns the one IBle that
 * BleService hands out. No radio is used: a scan finds only the bands given with
 * addNearbyDevice (none unless a test gives one), and connecting succeeds only to one of them.
 * A connected band answers the today's-totals command (ZGSendBluetoothCmdImpl.getTotalData) with
 * onDataArrived and its totals as JSON, {"calorie":..,"step":..,"heartRate":..,"distance":..}.
 * Listeners are called on the main thread. */
package com.zeroner.blemidautumn.bluetooth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zeroner.blemidautumn.bean.WristBand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuperBleSDK {

    public static final int SDK_Zg = 2;
    private static final List<IDataReceiveHandler> listeners = new ArrayList<>();
    private static final List<WristBand> nearby = new ArrayList<>();
    private static final Map<String, String> totals = new HashMap<>();
    /** The first byte of the today's-totals command, as ZGSendBluetoothCmdImpl builds it. */
    private static final byte CMD_TOTAL_DATA = 0x03;
    private static final Ble ble = new Ble();
    private static int sdkType;

    public static void switchSDKTYpe(Context context, int type) {
        sdkType = type;
    }

    public static void addBleListener(Context context, IDataReceiveHandler listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /** Puts a band in reach, for scans to find, with today's totals it has counted (tests only). */
    public static void addNearbyDevice(WristBand band, int step, int calorie, int heartRate, int distance) {
        synchronized (nearby) {
            nearby.add(band);
            totals.put(band.getAddress(), "{\"calorie\":" + calorie + ",\"step\":" + step
                    + ",\"heartRate\":" + heartRate + ",\"distance\":" + distance + "}");
        }
    }

    /** The one BLE connection of the process. */
    public static IBle getBle() {
        return ble;
    }

    private interface Call {
        void on(IDataReceiveHandler listener);
    }

    private static void tell(final Call call) {
        final List<IDataReceiveHandler> targets;
        synchronized (listeners) {
            targets = new ArrayList<>(listeners);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (IDataReceiveHandler listener : targets) {
                    call.on(listener);
                }
            }
        });
    }

    private static WristBand findNearby(WristBand band) {
        synchronized (nearby) {
            for (WristBand candidate : nearby) {
                if (candidate.getAddress() != null && candidate.getAddress().equals(band.getAddress())) {
                    return candidate;
                }
            }
        }
        return null;
    }

    private static class Ble implements IBle {

        private boolean scanning;
        private WristBand connected;

        @Override
        public synchronized void startScan() {
            scanning = true;
            final List<WristBand> found;
            synchronized (nearby) {
                found = new ArrayList<>(nearby);
            }
            for (final WristBand band : found) {
                tell(new Call() {
                    @Override
                    public void on(IDataReceiveHandler listener) {
                        listener.onScanResult(band);
                    }
                });
            }
        }

        @Override
        public synchronized void stopScan() {
            scanning = false;
        }

        @Override
        public synchronized boolean isScanning() {
            return scanning;
        }

        @Override
        public synchronized void connect(WristBand band) {
            scanning = false;
            tell(new Call() {
                @Override
                public void on(IDataReceiveHandler listener) {
                    listener.onPreConnect();
                }
            });
            WristBand found = band == null ? null : findNearby(band);
            if (found == null) {
                tell(new Call() {
                    @Override
                    public void on(IDataReceiveHandler listener) {
                        listener.connectStatue(false);
                        listener.onBluetoothError();
                    }
                });
                return;
            }
            connected = found;
            tell(new Call() {
                @Override
                public void on(IDataReceiveHandler listener) {
                    listener.connectStatue(true);
                    listener.onConnectionStateChanged(0, 2);
                    listener.onBluetoothInit();
                }
            });
        }

        @Override
        public synchronized void disconnect() {
            if (connected == null) {
                return;
            }
            connected = null;
            tell(new Call() {
                @Override
                public void on(IDataReceiveHandler listener) {
                    listener.connectStatue(false);
                    listener.onConnectionStateChanged(2, 0);
                }
            });
        }

        @Override
        public synchronized boolean isConnected() {
            return connected != null;
        }

        @Override
        public synchronized WristBand getConnectedDevice() {
            return connected;
        }

        @Override
        public synchronized boolean writeData(final byte[] data) {
            if (connected == null) {
                return false;
            }
            tell(new Call() {
                @Override
                public void on(IDataReceiveHandler listener) {
                    listener.onCommonSend(data);
                }
            });
            if (data.length > 0 && data[0] == CMD_TOTAL_DATA) {
                final String today;
                synchronized (nearby) {
                    today = totals.get(connected.getAddress());
                }
                tell(new Call() {
                    @Override
                    public void on(IDataReceiveHandler listener) {
                        listener.onDataArrived(CMD_TOTAL_DATA, today.length(), today);
                    }
                });
            }
            return true;
        }
    }
}
