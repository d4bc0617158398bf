package com.bralerix.baozou.bean;

import java.util.ArrayList;

/**
 * A category shown as a tab: its name and its pictures (null for the fixed 更多表情 and 最美应用 tabs).
 */
public class CategoryModel {
    private String name;
    private ArrayList<ImageModel> imageModels;

    public CategoryModel(String name, ArrayList<ImageModel> imageModels) {
        this.name = name;
        this.imageModels = imageModels;
    }

    public String getName() {
        return name;
    }

    public ArrayList<ImageModel> getImageModels() {
        return imageModels;
    }

    public void setImageModels(ArrayList<ImageModel> imageModels) {
        this.imageModels = imageModels;
    }
}
