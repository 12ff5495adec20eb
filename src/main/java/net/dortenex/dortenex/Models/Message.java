package net.dortenex.dortenex.Models;

/**
 * One row of the inbox or the sent box. The name and thumb are the sender's in the inbox and the
 * recipient's in the sent box.
 */
public class Message {
    int msg_id;
    String name;
    String thumb;
    String subject;
    String date;
    boolean read;
    boolean userHasSelected = false;

    public Message(int msg_id, String name, String thumb, String subject, String date, boolean read) {
        this.msg_id = msg_id;
        this.name = name;
        this.thumb = thumb;
        this.subject = subject;
        this.date = date;
        this.read = read;
    }

    public int getMsg_id() {
        return msg_id;
    }

    public String getName() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }

    public String getSubject() {
        return subject;
    }

    public String getDate() {
        return date;
    }

    public boolean isRead() {
        return read;
    }

    public boolean isUserHasSelected() {
        return userHasSelected;
    }

    public void setUserHasSelected(boolean userHasSelected) {
        this.userHasSelected = userHasSelected;
    }
}
