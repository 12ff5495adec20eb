/*
 * Holds one comment: the author's id, name and avatar, the comment text and commentdata, and its
 * like state. One constructor sets all eight fields. The other sets only the first six, so
 * last_like stays null and likes stays 0 until the setters are called.
 */
package net.dortenex.dortenex.Models;

public class Comment {
    int wall_id;
    int user_id;
    String username;
    String useravatar;
    String usercomment;
    String commentdata;
    /**
     * last_like is a String, separate from the integer likes count below.
     */
    String last_like;
    int likes;


    public Comment(int wall_id, int user_id, String username, String useravatar, String usercomment, String commentdata, String last_like, int likes) {
        this.wall_id = wall_id;
        this.user_id = user_id;
        this.username = username;
        this.useravatar = useravatar;
        this.usercomment = usercomment;
        this.commentdata = commentdata;
        this.last_like = last_like;
        this.likes = likes;
    }

    /**
     * For comments built without like data: last_like is left null and likes is left 0.
     */
    public Comment(int wall_id, int user_id, String username, String useravatar, String usercomment, String commentdata) {
        this.wall_id = wall_id;
        this.user_id = user_id;
        this.username = username;
        this.useravatar = useravatar;
        this.usercomment = usercomment;
        this.commentdata = commentdata;
    }

    public String getLast_like() {
        return last_like;
    }

    public void setLast_like(String last_like) {
        this.last_like = last_like;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getWall_id() {
        return wall_id;
    }

    public void setWall_id(int wall_id) {
        this.wall_id = wall_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUseravatar() {
        return useravatar;
    }

    public void setUseravatar(String useravatar) {
        this.useravatar = useravatar;
    }

    public String getUsercomment() {
        return usercomment;
    }

    public void setUsercomment(String usercomment) {
        this.usercomment = usercomment;
    }

    public String getCommentdata() {
        return commentdata;
    }

    public void setCommentdata(String commentdata) {
        this.commentdata = commentdata;
    }
}
