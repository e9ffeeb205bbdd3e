/*
 * Mutable banner holding a redirect URL, image URL, title, alt text and pixel URL, each with a
 * getter and a setter. Equality, hash and toString cover only the first four fields, so pixelUrl
 * never affects comparisons or the printed text.
 */
package com.drabeza.android.maisapps.data.model;

public class MUVBanner {

    private String redirectUrl;
    private String imageUrl;
    private String title;
    private String alt;
    private String pixelUrl;

    public MUVBanner(String redirectUrl, String imageUrl, String title, String alt, String pixelUrl) {
        this.redirectUrl = redirectUrl;
        this.imageUrl = imageUrl;
        this.title = title;
        this.alt = alt;
        this.pixelUrl = pixelUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlt() {
        return alt;
    }

    public void setAlt(String alt) {
        this.alt = alt;
    }

    public String getPixelUrl() {
        return pixelUrl;
    }

    public void setPixelUrl(String pixelUrl) {
        this.pixelUrl = pixelUrl;
    }

    /**
     * Values print inside single quotes, and a null field prints as null in quotes.
     */
    @Override
    public String toString() {
        return "MUVBanner{" +
                "redirectUrl='" + redirectUrl + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", title='" + title + '\'' +
                ", alt='" + alt + '\'' +
                '}';
    }

    /**
     * The fields are mutable, so changing one after the banner is put in a hash-based set or map
     * changes its hash and equality.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MUVBanner muvBanner = (MUVBanner) o;

        // Each field test treats two nulls as equal and a null against a non-null value as
        // different.
        if (redirectUrl != null ? !redirectUrl.equals(muvBanner.redirectUrl) : muvBanner.redirectUrl != null)
            return false;
        if (imageUrl != null ? !imageUrl.equals(muvBanner.imageUrl) : muvBanner.imageUrl != null)
            return false;
        if (title != null ? !title.equals(muvBanner.title) : muvBanner.title != null) return false;
        return alt != null ? alt.equals(muvBanner.alt) : muvBanner.alt == null;

    }

    @Override
    public int hashCode() {
        // Same 31-multiplier scheme over the four fields equals checks, with a null field counting
        // as 0; for example, a banner whose four fields are all null hashes to 0.
        int result = redirectUrl != null ? redirectUrl.hashCode() : 0;
        result = 31 * result + (imageUrl != null ? imageUrl.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (alt != null ? alt.hashCode() : 0);
        return result;
    }

}
