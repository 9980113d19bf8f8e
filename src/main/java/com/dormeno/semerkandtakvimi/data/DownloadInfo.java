/*
 * Pairs a Magazine with an isPreview flag in a plain mutable holder; both can be replaced after
 * construction.
 */
package com.dormeno.semerkandtakvimi.data;

public class DownloadInfo {

    private Magazine magazine;
    private boolean isPreview;

    public DownloadInfo(Magazine magazine, boolean isPreview) {
        this.magazine = magazine;
        this.isPreview = isPreview;
    }

    public Magazine getMagazine() {
        return magazine;
    }

    public void setMagazine(Magazine magazine) {
        this.magazine = magazine;
    }

    public boolean isPreview() {
        return isPreview;
    }

    public void setPreview(boolean preview) {
        isPreview = preview;
    }
}
