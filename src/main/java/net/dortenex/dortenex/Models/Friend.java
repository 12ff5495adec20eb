package net.dortenex.dortenex.Models;

/**
 * One friend of the signed-in user, as the friend lists and the message composer show it.
 */
public class Friend {
    int userid;
    String name;
    String memberSince;
    String thumb;

    public Friend(int userid, String name, String memberSince, String thumb) {
        this.userid = userid;
        this.name = name;
        this.memberSince = memberSince;
        this.thumb = thumb;
    }

    public int getUserid() {
        return userid;
    }

    public String getName() {
        return name;
    }

    public String getMemberSince() {
        return memberSince;
    }

    public String getThumb() {
        return thumb;
    }
}
