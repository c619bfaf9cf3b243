/* Stand-in for the live room's chat socket: a minimal WebSocket server (RFC 6455 handshake, text,
 * ping and close frames) on its own free loopback port. A client first sends its user (name, uid,
 * usertype, room_id) and gets the room's recent messages; each chat or gift message it sends
 * ({"type":1,"content":..,"gift_id":..}) is relayed to every client in the room as
 * {"type":1,"list":[{id,time,from,fromid,content,to,toid,from_type,to_type,gift_id}]}, the shape the
 * live room reads. A lottery's messages, as a teacher's client sends them ({"type":30,"content":tag}
 * starts it, {"type":31,"code":..} gives a code, {"type":32,"names":[..]} the winners and ends it),
 * are passed on to the room as they are. Room pings ({"type":17}) are taken and not answered. */
package com.caltetor.stock.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs a WebSocket chat server on a free loopback port, with one accept thread that hands each
 * connection to its own daemon thread. That thread does the handshake, joins the shared client
 * list and decodes frames into whole text messages for received(). A first message without a type
 * stores the client's user and is answered with the kept history. Later chat messages take the
 * next id and are kept to the last 50. Lottery types 30 to 32 set the lottery flag and go out
 * unchanged. stop() closes the listener and every joined client.
 */
final class ChatSocket {

    private static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";
    private static final int HISTORY = 50;

    private ServerSocket server;
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private final List<JsonObject> history = new ArrayList<>();
    private int nextId = 1;
    private volatile boolean lottery;

    ChatSocket() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
    }

    /** The address the live room connects to, e.g. "ws://127.0.0.1:41235". */
    String url() {
        return "ws://127.0.0.1:" + server.getLocalPort();
    }

    void start(JsonArray seedHistory) {
        for (JsonElement e : seedHistory) {
            history.add(e.getAsJsonObject());
            nextId++;
        }
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        final Client client = new Client(server.accept());
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                client.run();
                            }
                        }, "stock-chat-client");
                        t.setDaemon(true);
                        t.start();
                    } catch (IOException e) {
                        // closed by stop()
                    }
                }
            }
        }, "stock-chat");
        accept.setDaemon(true);
        accept.start();
    }

    /** True from a lottery's start (type 30) until its winners are given (type 32). */
    boolean lotteryRunning() {
        return lottery;
    }

    void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        for (Client c : clients) {
            c.close();
        }
    }

    private void received(Client from, String text) {
        JsonObject msg;
        try {
            msg = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        if (!msg.has("type")) {
            // the client's user, sent first
            from.user = msg;
            JsonArray list = new JsonArray();
            synchronized (history) {
                for (JsonObject chat : history) {
                    list.add(chat);
                }
            }
            from.send(envelope(list));
            return;
        }
        int type = msg.get("type").getAsInt();
        if (type >= 30 && type <= 32) {
            lottery = type != 32;
            relay(str(msg, "room_id"), msg.toString());
            return;
        }
        if (type != 1) {
            return;
        }
        String content = str(msg, "content");
        if (content.isEmpty()) {
            return;
        }
        JsonObject chat = new JsonObject();
        synchronized (history) {
            chat.addProperty("id", String.valueOf(nextId++));
            SimpleDateFormat time = new SimpleDateFormat("HH:mm", Locale.CHINA);
            time.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            chat.addProperty("time", time.format(new Date()));
            chat.addProperty("from", str(msg, "name"));
            chat.addProperty("fromid", str(msg, "uid"));
            chat.addProperty("content", content);
            chat.addProperty("to", str(msg, "to"));
            chat.addProperty("toid", str(msg, "toid").isEmpty() ? "0" : str(msg, "toid"));
            chat.addProperty("from_type", str(msg, "usertype"));
            chat.addProperty("to_type", str(msg, "to_type").isEmpty() ? "0" : str(msg, "to_type"));
            chat.addProperty("gift_id", msg.has("gift_id") ? msg.get("gift_id").getAsInt() : 0);
            history.add(chat);
            if (history.size() > HISTORY) {
                history.remove(0);
            }
        }
        JsonArray list = new JsonArray();
        list.add(chat);
        relay(str(msg, "room_id"), envelope(list));
    }

    /** Sends a message to every client in the room (to all when no room is named). */
    private void relay(String room, String out) {
        for (Client c : clients) {
            if (room.isEmpty() || c.user == null || room.equals(str(c.user, "room_id"))) {
                c.send(out);
            }
        }
    }

    private static String envelope(JsonArray list) {
        JsonObject o = new JsonObject();
        o.addProperty("type", 1);
        o.add("list", list);
        return o.toString();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private final class Client {
        private final Socket socket;
        private OutputStream out;
        JsonObject user;

        Client(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try {
                InputStream in = socket.getInputStream();
                out = socket.getOutputStream();
                if (!handshake(in)) {
                    close();
                    return;
                }
                clients.add(this);
                ByteArrayOutputStream message = new ByteArrayOutputStream();
                while (true) {
                    int b0 = in.read();
                    int b1 = in.read();
                    if (b0 < 0 || b1 < 0) {
                        break;
                    }
                    long len = b1 & 0x7F;
                    if (len == 126) {
                        len = (readByte(in) << 8) | readByte(in);
                    } else if (len == 127) {
                        len = 0;
                        for (int i = 0; i < 8; i++) {
                            len = (len << 8) | readByte(in);
                        }
                    }
                    byte[] mask = new byte[4];
                    // An unmasked client frame is read as it is, whereas RFC 6455 requires a
                    // server to close the connection when a client frame is not masked.
                    if ((b1 & 0x80) != 0) {
                        readFully(in, mask);
                    }
                    byte[] payload = new byte[(int) len];
                    readFully(in, payload);
                    if ((b1 & 0x80) != 0) {
                        for (int i = 0; i < payload.length; i++) {
                            payload[i] ^= mask[i % 4];
                        }
                    }
                    int opcode = b0 & 0x0F;
                    if (opcode == 8) {
                        // A close frame only ends the loop; no close frame is sent back, which RFC
                        // 6455 requires of an endpoint that receives one first.
                        break;
                    } else if (opcode == 9) {
                        frame(0xA, payload);
                    } else if (opcode == 1 || opcode == 0) {
                        message.write(payload, 0, payload.length);
                        if ((b0 & 0x80) != 0) {
                            received(this, new String(message.toByteArray(), StockServer.UTF8));
                            message.reset();
                        }
                    }
                }
            } catch (IOException e) {
                // the client went away
            } finally {
                clients.remove(this);
                close();
            }
        }

        private boolean handshake(InputStream in) throws IOException {
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int last = 0;
            while (last != 0x0D0A0D0A) {
                int b = in.read();
                if (b < 0) {
                    return false;
                }
                head.write(b);
                last = (last << 8) | b;
            }
            String key = null;
            String protocol = null;
            for (String line : new String(head.toByteArray(), StockServer.UTF8).split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String name = line.substring(0, colon).trim().toLowerCase();
                String value = line.substring(colon + 1).trim();
                if (name.equals("sec-websocket-key")) {
                    key = value;
                } else if (name.equals("sec-websocket-protocol")) {
                    protocol = value.split(",")[0].trim();
                }
            }
            if (key == null) {
                return false;
            }
            String accept;
            try {
                accept = Base64.getEncoder().encodeToString(
                        MessageDigest.getInstance("SHA-1").digest((key + GUID).getBytes(StockServer.UTF8)));
            } catch (Exception e) {
                return false;
            }
            String response = "HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n"
                    + (protocol == null ? "" : "Sec-WebSocket-Protocol: " + protocol + "\r\n") + "\r\n";
            synchronized (this) {
                out.write(response.getBytes(StockServer.UTF8));
                out.flush();
            }
            return true;
        }

        void send(String text) {
            try {
                frame(0x1, text.getBytes(StockServer.UTF8));
            } catch (IOException e) {
                close();
            }
        }

        private synchronized void frame(int opcode, byte[] payload) throws IOException {
            ByteArrayOutputStream f = new ByteArrayOutputStream();
            f.write(0x80 | opcode);
            if (payload.length < 126) {
                f.write(payload.length);
            } else if (payload.length < 65536) {
                f.write(126);
                f.write(payload.length >>> 8);
                f.write(payload.length);
            } else {
                f.write(127);
                for (int i = 7; i >= 0; i--) {
                    f.write(i >= 4 ? 0 : payload.length >>> (8 * i));
                }
            }
            f.write(payload, 0, payload.length);
            out.write(f.toByteArray());
            out.flush();
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static int readByte(InputStream in) throws IOException {
        int b = in.read();
        if (b < 0) {
            throw new IOException("closed");
        }
        return b;
    }

    private static void readFully(InputStream in, byte[] buf) throws IOException {
        int off = 0;
        while (off < buf.length) {
            int n = in.read(buf, off, buf.length - off);
            if (n < 0) {
                throw new IOException("closed");
            }
            off += n;
        }
    }
}
