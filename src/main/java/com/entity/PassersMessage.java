package com.entity;

import java.util.List;

/**
 * Pictures of passers-by taken on one day. Message is an inner class: made as
 * outer.new Message().
 */
public class PassersMessage {
    private String date;
    private List<Message> messages;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<Message> getMessages() {
        return messages;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    /** One picture: its address and the time it was taken. */
    public class Message {
        private String path;
        private String time;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
