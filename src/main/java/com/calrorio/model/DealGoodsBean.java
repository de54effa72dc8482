/*
 * Serializable line item: an int id, title, thumb, type, two price strings and an int hasBook
 * flag, stored exactly as set.
 */
package com.calrorio.model;

import java.io.Serializable;

public class DealGoodsBean implements Serializable{
    /**
     * Reachable only through setCourseId and getCourseId; there is no getId or setId.
     */
    private int id;
    private String title;
    private String thumb;
    private String type;
    /**
     * Prices are strings; parse them before any arithmetic.
     */
    private String price;
    private String favorablePrice;
    /**
     * Int flag that defaults to 0 when never set.
     */
    private int hasBook;

    @Override
    public String toString() {
        // Prints id under the label courseId, which matches its accessor names rather than the
        // field name.
        return "DealGoodsBean{" +
                "type='" + type + '\'' +
                ", courseId='" + id + '\'' +
                ", title='" + title + '\'' +
                ", thumb='" + thumb + '\'' +
                ", price='" + price + '\'' +
                ", favorablePrice='" + favorablePrice + '\'' +
                ", hasBook=" + hasBook +
                '}';
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setCourseId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setFavorablePrice(String favorablePrice) {
        this.favorablePrice = favorablePrice;
    }

    public void setHasBook(int hasBook) {
        this.hasBook = hasBook;
    }

    public int getCourseId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public String getPrice() {
        return price;
    }

    public String getFavorablePrice() {
        return favorablePrice;
    }

    public int getHasBook() {
        return hasBook;
    }
}
