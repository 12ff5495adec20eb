package net.dortenex.dortenex.Models;

/**
 * One attachment of a post: the thumb (the picture itself for photos) and the video URL.
 */
public class MediaData {
    String thumb;
    String video_url;

    public MediaData(String thumb, String video_url) {
        this.thumb = thumb;
        this.video_url = video_url;
    }

    public String getThumb() {
        return thumb;
    }

    public String getVideo_url() {
        return video_url;
    }
}
