/*
 * Loads an image file from disk as a Drawable and returns null when it cannot be read. The
 * ImageModel overload builds the path as imagePath + "/" + imageName and uses GifDrawable for
 * names ending in "gif", so animation is kept. Other names, and the String overload, are decoded
 * through Drawable.createFromStream. An IOException is only printed.
 */
package com.bralerix.baozou.util;

import android.graphics.drawable.Drawable;

import com.bralerix.baozou.bean.ImageModel;

import java.io.FileInputStream;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

public class ImageUtil {

    //根据文件地址获取图片
    public static Drawable getDrawable(final String imagePath){
        FileInputStream fis = null;
        Drawable  drawable = null;
        try {
            fis = new FileInputStream(imagePath);
            drawable = Drawable.createFromStream(fis, null);
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return drawable;
    }

    public static Drawable getDrawable(final ImageModel image) {
        StringBuffer filePath = new StringBuffer();
        filePath.append(image.getImagePath()).append("/").append(image.getImageName());
        Drawable drawable = null;
        // The suffix test is case-sensitive, so "x.GIF" is decoded as a static image.
        if (image.getImageName().endsWith("gif")) {
            try {
                drawable = new GifDrawable(filePath.toString());
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(filePath.toString());
                drawable = Drawable.createFromStream(fis, null);
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return drawable;
    }

}
