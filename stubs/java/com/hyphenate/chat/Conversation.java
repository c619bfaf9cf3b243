/* Stand-in for Hyphenate's Conversation (com.hyphenate.chat, a customer-service chat service that
 * can't be had here): the messages kept with one peer, oldest first, and how many received ones
 * are unread. */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

    private final String id;
    private final List<Message> messages = new ArrayList<>();

    Conversation(String id) {
        this.id = id;
    }

    synchronized void add(Message message) {
        messages.add(message);
    }

    public synchronized List<Message> getAllMessages() {
        return new ArrayList<>(messages);
    }

    public synchronized int unreadMessagesCount() {
        int count = 0;
        for (Message message : messages) {
            if (message.unread) {
                count++;
            }
        }
        return count;
    }

    public synchronized void markAllMessagesAsRead() {
        for (Message message : messages) {
            message.unread = false;
        }
    }
}
