/*
 * Plain holder for one onboarding page: an image resource id, a title and a description, read and
 * set through accessors with no checks.
 */
package com.apps.rct.onboarding;

class OnBoardItem {

    private int imageID;
    private String title;
    private String description;

    public int getImageID() {
        return imageID;
    }

    public void setImageID(int imageID) {
        this.imageID = imageID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
