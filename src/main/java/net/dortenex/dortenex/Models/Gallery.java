/*
 * Pairs a thumbnail image string with an original-image string. It has no setters, so the values
 * are fixed once the object is built.
 */
package net.dortenex.dortenex.Models;

public class Gallery {
    /**
     * Defaults to "" instead of null, so the no-arg constructor yields empty strings.
     */
    private String thumbnailImage = "";
    private String orignalImage = "";

    public Gallery() {
    }

    public Gallery(String thumbnailImage, String orignalImage) {
        this.thumbnailImage = thumbnailImage;
        this.orignalImage = orignalImage;
    }

    public String getOrignalImage() {
        return orignalImage;
    }

    public String getThumbnailImage() {
        return thumbnailImage;
    }

}
