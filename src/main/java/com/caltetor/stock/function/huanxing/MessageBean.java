/*
 * Models a chat message with a sender, a recipient, a timestamp and a nested body whose type field
 * marks it as text or image. It implements Serializable and Comparable. compareTo orders messages
 * by time alone, newest first. equals is stricter: it also needs a matching, non-empty sender and
 * recipient.
 */
package com.caltetor.stock.function.huanxing;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.Serializable;

public class MessageBean implements Serializable, Comparable<MessageBean> {

    private String from;
    private String to;
    private MessageBody body;
    private long time;

    /**
     * These are the values meant for MessageBody.type; nothing in this class checks which one is
     * set.
     */
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_IMAGE = 1;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public MessageBody getBody() {
        return body;
    }

    public void setBody(MessageBody body) {
        this.body = body;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "MessageBean{" +
                "from='" + from + '\'' +
                ", to='" + to + '\'' +
                ", body=" + body +
                ", time=" + time +
                '}';
    }


    @Override
    public int compareTo(@NonNull MessageBean o) {

        if (!(o instanceof MessageBean)) {
            return 0;
        }
        // The order is reversed: a message at time 200 compared with one at time 100 returns -1,
        // so a sort puts newer messages first, and equal times return 0.
        if (o.getTime() < getTime()) {
            return -1;
        } else if (o.getTime() > getTime()) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Payload of a message; type says which of the text or image fields apply, though the setters
     * accept any combination.
     */
    public static class MessageBody {
        private int type;
        private String txt;
        private String image;
        private String localUrl;
        private String remoteUrl;
        private String thumbnail;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTxt() {
            return txt;
        }

        public void setTxt(String txt) {
            this.txt = txt;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getLocalUrl() {
            return localUrl;
        }

        public void setLocalUrl(String localUrl) {
            this.localUrl = localUrl;
        }


        public String getRemoteUrl() {
            return remoteUrl;
        }

        public void setRemoteUrl(String remoteUrl) {
            this.remoteUrl = remoteUrl;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        @Override
        public String toString() {
            return "Body{" +
                    "type=" + type +
                    ", txt='" + txt + '\'' +
                    ", image='" + image + '\'' +
                    ", localurl='" + localUrl + '\'' +
                    ", remoteurl='" + remoteUrl + '\'' +
                    ", thumbnail='" + thumbnail + '\'' +
                    '}';
        }
    }

    @Override
    public boolean equals(Object compare) {
        if (compare == null) {
            return false;
        } else if (!(compare instanceof  MessageBean)){
            return false;
        }
        MessageBean c = (MessageBean) compare;

        // Equality needs the other message's from and to to be non-empty and equal to this one's,
        // and the times to be identical. A message with an empty from or to therefore equals
        // nothing, not even itself.
        return !TextUtils.isEmpty(c.getFrom()) && c.getFrom().equals(from)
                && !TextUtils.isEmpty(c.getTo()) && c.getTo().equals(to)
                && c.getTime() == getTime();
    }
}
