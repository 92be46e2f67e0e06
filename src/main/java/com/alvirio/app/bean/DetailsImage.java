/*
 * Serializable pair of an int image id and an image URL, so it can be used wherever Serializable
 * values are required; the no-argument constructor leaves the id at 0 and the URL null.
 */
package com.alvirio.app.bean;

import java.io.Serializable;

public class DetailsImage implements Serializable {
    public int imageID;
    public String imageURL;

    public DetailsImage() {
        super();
    }

    public DetailsImage(int imageID, String imageURL) {
        super();
        this.imageID = imageID;
        this.imageURL = imageURL;
    }
}
