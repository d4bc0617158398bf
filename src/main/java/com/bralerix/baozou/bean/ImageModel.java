/*
 * Describes one picture by its category, file name and folder, plus a collected flag. It
 * implements Serializable so the whole object can go through Java serialization.
 */
package com.bralerix.baozou.bean;

import java.io.Serializable;

/**
 * One picture of a category: the file imageName in the folder imagePath, and whether it is collected.
 */
public class ImageModel implements Serializable {
    private String category;
    private String imageName;
    private String imagePath;
    private boolean isCollect;

    /**
     * Pictures start uncollected unless the four-argument constructor is given true.
     */
    public ImageModel(String category, String imageName, String imagePath) {
        this(category, imageName, imagePath, false);
    }

    public ImageModel(String category, String imageName, String imagePath, boolean isCollect) {
        this.category = category;
        this.imageName = imageName;
        this.imagePath = imagePath;
        this.isCollect = isCollect;
    }

    public String getCategory() {
        return category;
    }

    public String getImageName() {
        return imageName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public boolean isCollect() {
        return isCollect;
    }

    /**
     * The collected flag is the only field that changes; category, name and folder are fixed at
     * construction.
     */
    public void setCollect(boolean isCollect) {
        this.isCollect = isCollect;
    }
}
