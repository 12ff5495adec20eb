/*
 * Holds one opened message with its sender's id, name and thumb, set in the constructor and
 * exposed only through getters. The fields are package-private, so only code in the Models package
 * can change them afterwards.
 */
package net.dortenex.dortenex.Models;

/**
 * One opened message with its sender.
 */
public class MessageDetails {
    int sender_id;
    String sender_name;
    String sender_thumb;
    String subject;
    String body;

    public MessageDetails(int sender_id, String sender_name, String sender_thumb, String subject, String body) {
        this.sender_id = sender_id;
        this.sender_name = sender_name;
        this.sender_thumb = sender_thumb;
        this.subject = subject;
        this.body = body;
    }

    public int getSender_id() {
        return sender_id;
    }

    public String getSender_name() {
        return sender_name;
    }

    public String getSender_thumb() {
        return sender_thumb;
    }

    public String getSubject() {
        return subject;
    }

    public String getBody() {
        return body;
    }
}
