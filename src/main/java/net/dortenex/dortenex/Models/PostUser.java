package net.dortenex.dortenex.Models;

/**
 * A user who acted on a post.
 */
public class PostUser {
    int user_id;

    public PostUser(int user_id) {
        this.user_id = user_id;
    }

    public int getUser_id() {
        return user_id;
    }
}
