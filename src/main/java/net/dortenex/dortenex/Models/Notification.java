package net.dortenex.dortenex.Models;

/**
 * One notification: its id, the post it points at, its target and the text and time shown.
 */
public class Notification {
    int id;
    int post_id;
    String target;
    String notification;
    String thumb;
    String time;

    public Notification(int id, int post_id, String target, String notification, String thumb, String time) {
        this.id = id;
        this.post_id = post_id;
        this.target = target;
        this.notification = notification;
        this.thumb = thumb;
        this.time = time;
    }

    public int getId() {
        return id;
    }

    public int getPost_id() {
        return post_id;
    }

    public String getTarget() {
        return target;
    }

    public String getNotification() {
        return notification;
    }

    public String getThumb() {
        return thumb;
    }

    public String getTime() {
        return time;
    }
}
