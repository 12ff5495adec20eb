/*
 * Carries one friend request for display: the connection id, the message, the sender's name and a
 * thumbnail. All four values are set at construction and can be replaced through the setters;
 * toString prints all of them.
 */
package net.dortenex.dortenex.Models;

public class FriendRequest {
    int connection_id;
    String msg;
    String from_name;
    String user_thumb;

    public FriendRequest(int connection_id, String msg, String from_name, String user_thumb) {
        this.connection_id = connection_id;
        this.msg = msg;
        this.from_name = from_name;
        this.user_thumb = user_thumb;
    }

    public int getConnection_id() {
        return connection_id;
    }

    public void setConnection_id(int connection_id) {
        this.connection_id = connection_id;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getFrom_name() {
        return from_name;
    }

    public void setFrom_name(String from_name) {
        this.from_name = from_name;
    }

    public String getUser_thumb() {
        return user_thumb;
    }

    public void setUser_thumb(String user_thumb) {
        this.user_thumb = user_thumb;
    }

    /**
     * String fields are printed in single quotes, so a null field shows as 'null'.
     */
    @Override
    public String toString() {
        return "FriendRequest{" +
                "connection_id=" + connection_id +
                ", msg='" + msg + '\'' +
                ", from_name='" + from_name + '\'' +
                ", user_thumb='" + user_thumb + '\'' +
                '}';
    }
}
