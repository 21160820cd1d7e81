/*
 * Holds one banner entry in private fields behind getter and setter pairs; toString prints all six
 * fields.
 */
package com.velnotia.xpai.models;

public class MFindBanner {
    /**
     * Kept as a String, unlike the int proportion in AttentionVideo.
     */
    private String proportion;
    /**
     * A primitive int, so it reads 0 until set, as poid does.
     */
    private int eltype;
    private String poname;
    private int poid;
    private String contentURL;
        private String thumbnailURL;

    public String getProportion() {
        return proportion;
    }

    public void setProportion(String proportion) {
        this.proportion = proportion;
    }

    public int getEltype() {
        return eltype;
    }

    public void setEltype(int eltype) {
        this.eltype = eltype;
    }

    public String getPoname() {
        return poname;
    }

    public void setPoname(String poname) {
        this.poname = poname;
    }

    public int getPoid() {
        return poid;
    }

    public void setPoid(int poid) {
        this.poid = poid;
    }

    public String getContentURL() {
        return contentURL;
    }

    public void setContentURL(String contentURL) {
        this.contentURL = contentURL;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public void setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and ints are printed bare; a null string
        // shows as 'null'.
        return "MFindBanner{" +
                "proportion='" + proportion + '\'' +
                ", eltype=" + eltype +
                ", poname='" + poname + '\'' +
                ", poid=" + poid +
                ", contentURL='" + contentURL + '\'' +
                ", thumbnailURL='" + thumbnailURL + '\'' +
                '}';
    }
}
