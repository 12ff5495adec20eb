package net.dortenex.dortenex.Models;

/**
 * A tab item: its title and icon resource.
 */
public class Tabs {
    String title;
    int res;

    public Tabs(String title, int res) {
        this.title = title;
        this.res = res;
    }

    public String getTitle() {
        return title;
    }

    public int getRes() {
        return res;
    }
}
