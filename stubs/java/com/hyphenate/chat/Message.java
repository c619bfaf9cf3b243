/* Stand-in for Hyphenate's Message (com.hyphenate.chat, a customer-service chat service that can't
 * be had here): a text or image message, with sender, receiver, time, the contents added to it and
 * a body whose text reads txt:"<text>" or
 * image: <file name>, localurl: <path>, remoteurl: <url>, thumbnail: <url>. */
package com.hyphenate.chat;

import com.hyphenate.helpdesk.model.AgentIdentityInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Message {

    public enum Type {
        TXT, IMAGE
    }

    private final Type type;
    private final Object body;
    private String from;
    private final String to;
    private final long time;
    private final List<Object> contents = new ArrayList<>();
    boolean unread;

    private Message(Type type, Object body, String from, String to) {
        this.type = type;
        this.body = body;
        this.from = from;
        this.to = to;
        this.time = System.currentTimeMillis();
    }

    public static Message createTxtSendMessage(String content, String to) {
        return new Message(Type.TXT, new TextBody(content), null, to);
    }

    public static Message createImageSendMessage(String path, boolean sendOriginal, String to) {
        return new Message(Type.IMAGE, new ImageBody(path), null, to);
    }

    /** A message the other side sent to this user. */
    public static Message createReceivedTxtMessage(String content, String from, String to) {
        Message message = new Message(Type.TXT, new TextBody(content), from, to);
        message.unread = true;
        return message;
    }

    public void addContent(AgentIdentityInfo info) {
        contents.add(info);
    }

    public String from() {
        return from;
    }

    void setFrom(String from) {
        this.from = from;
    }

    public String to() {
        return to;
    }

    public long messageTime() {
        return time;
    }

    public Type getType() {
        return type;
    }

    public Object body() {
        return body;
    }

    private static class TextBody {
        private final String text;

        TextBody(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return "txt:\"" + text + "\"";
        }
    }

    private static class ImageBody {
        private final String localUrl;

        ImageBody(String localUrl) {
            this.localUrl = localUrl;
        }

        @Override
        public String toString() {
            return "image: " + new File(localUrl).getName() + ", localurl: " + localUrl
                    + ", remoteurl: , thumbnail: ";
        }
    }
}
