/* Stand-in for the wristband SDK's ZGSendBluetoothCmdImpl (com.zeroner.blemidautumn.bluetooth.cmdimpl,
 * a BLE device SDK that can't be had here): builds the commands for the band. Each command is
 * [command id, payload length, payload]; a notice is split into packets of at most 20 bytes,
 * [command id, packet index, packet count, up to 17 bytes of "title\ntext" in UTF-8]. */
package com.zeroner.blemidautumn.bluetooth.cmdimpl;

import android.content.Context;

import com.zeroner.blemidautumn.bluetooth.model.TDay;
import com.zeroner.blemidautumn.task.BackgroundThreadManager;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Calendar;

public class ZGSendBluetoothCmdImpl {

    private static final byte CMD_FONT_LIBRARY = 0x01;
    private static final byte CMD_TIME = 0x02;
    private static final byte CMD_TOTAL_DATA = 0x03;
    private static final byte CMD_NOTIFICATION = 0x04;
    private static final int PACKET_SIZE = 20;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static final ZGSendBluetoothCmdImpl instance = new ZGSendBluetoothCmdImpl();

    public static ZGSendBluetoothCmdImpl getInstance() {
        return instance;
    }

    /** Queues the command that sets the font library for one app's notices. */
    public void writeAlertFontLibrary(Context context, int library, String appName) {
        byte[] name = appName.getBytes(UTF_8);
        byte[] payload = new byte[name.length + 1];
        payload[0] = (byte) library;
        System.arraycopy(name, 0, payload, 1, name.length);
        BackgroundThreadManager.getInstance().addWriteData(context, command(CMD_FONT_LIBRARY, payload));
    }

    public byte[][] messageNotification(String title, String text) {
        byte[] content = ((title == null ? "" : title) + "\n" + (text == null ? "" : text)).getBytes(UTF_8);
        int chunk = PACKET_SIZE - 3;
        int count = Math.max(1, (content.length + chunk - 1) / chunk);
        byte[][] packets = new byte[count][];
        for (int i = 0; i < count; i++) {
            byte[] part = Arrays.copyOfRange(content, i * chunk, Math.min(content.length, (i + 1) * chunk));
            byte[] packet = new byte[part.length + 3];
            packet[0] = CMD_NOTIFICATION;
            packet[1] = (byte) i;
            packet[2] = (byte) count;
            System.arraycopy(part, 0, packet, 3, part.length);
            packets[i] = packet;
        }
        return packets;
    }

    public byte[] getTotalData(TDay day) {
        return command(CMD_TOTAL_DATA, new byte[]{(byte) day.ordinal()});
    }

    /** Sets the band's clock to now: year - 2000, month, day, hour, minute, second. */
    public byte[] setTimeAndWeather() {
        Calendar now = Calendar.getInstance();
        return command(CMD_TIME, new byte[]{
                (byte) (now.get(Calendar.YEAR) - 2000),
                (byte) (now.get(Calendar.MONTH) + 1),
                (byte) now.get(Calendar.DAY_OF_MONTH),
                (byte) now.get(Calendar.HOUR_OF_DAY),
                (byte) now.get(Calendar.MINUTE),
                (byte) now.get(Calendar.SECOND)});
    }

    private static byte[] command(byte id, byte[] payload) {
        byte[] command = new byte[payload.length + 2];
        command[0] = id;
        command[1] = (byte) payload.length;
        System.arraycopy(payload, 0, command, 2, payload.length);
        return command;
    }
}
