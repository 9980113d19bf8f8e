/*
 * Describes one image background for shared text: the background image name, text and image colors
 * as strings, and flags for inverting the image and for showing a logo or brand.
 */
package com.dormeno.semerkandtakvimi.data;

/** One background of the shared-as-image texts (res/raw/sharing_config). */
public class SharingConfig {

    public String backgroundImage;
    public String textColor;
    public String imageColor;
    public boolean imageInverse;
    public boolean logo;
    public boolean brand;

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getImageColor() {
        return imageColor;
    }

    public boolean isImageInverse() {
        return imageInverse;
    }

    public boolean hasLogo() {
        return logo;
    }

    public boolean hasBrand() {
        return brand;
    }
}
