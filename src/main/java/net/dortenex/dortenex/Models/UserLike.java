/*
 * Pairs the id and name of a user who liked a post, fixed at construction.
 */
package net.dortenex.dortenex.Models;

/**
 * A user who liked a post.
 */
public class UserLike {
    int id;
    String name;

    public UserLike(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
