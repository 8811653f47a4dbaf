/*
 * Holds four strings for one list row (an id, an image id, a title and a package name), each read
 * and replaced through getters and setters.
 */
package com.li.pump.hair;

public class RowItem {
    String imageId, title, pkg, id;

    /**
     * The arguments come in the order id, imageId, title, pkg, which differs from the order the
     * fields are declared in.
     */
    public RowItem(String id, String imageId, String title, String pkg) {
        this.imageId = imageId;
        this.title = title;
        this.pkg = pkg;
        this.id = id;

    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
