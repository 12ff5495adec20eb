/*
 * Pairs a text with an int res_id; both values can be replaced through the setters.
 */
package net.dortenex.dortenex.Models;

public class Privacy {
    String text;
    int res_id;

    public Privacy(String text, int res_id) {
        this.text = text;
        this.res_id = res_id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getRes_id() {
        return res_id;
    }

    public void setRes_id(int res_id) {
        this.res_id = res_id;
    }
}
