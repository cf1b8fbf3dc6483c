/*
 * A plain holder that the list screens fill from database cursors and the adapters read back; each
 * screen sets only the fields its rows use, so the others stay null, 0 or false.
 */
package com.renvidor.medical.drugs;

/**
 * One row of a list: a drug, a news item, another app or a theme cell.
 */
public class ItemList {
    /**
     * Kept as text, since the screens read it with Cursor.getString from the "id" column.
     */
    private String id;
    private String name;
    private String detail;
    private String alias_id;
    /**
     * The drug's "bookmarked" column as read in MainActivity.search.
     */
    private int bookmark;
    private int view;
    /**
     * For news and other apps, the text of the "image" column.
     */
    private String image;
    private String link;
    /**
     * For news this is the "created_at" text, kept as it is read.
     */
    private String date;
    private String category_id;
    /**
     * In Setting this is the theme number 0 to 5, which ThemeAdapter turns into the cell's colour.
     */
    private int index;
    /**
     * Setting.mark sets this on one row at most, the one for the current theme.
     */
    private boolean selected;
    private boolean upgrade;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getAlias_id() {
        return alias_id;
    }

    public void setAlias_id(String alias_id) {
        this.alias_id = alias_id;
    }

    public int getBookmark() {
        return bookmark;
    }

    public void setBookmark(int bookmark) {
        this.bookmark = bookmark;
    }

    public void setView(int view) {
        this.view = view;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * For another app's row this holds its package name, which MoreAppsAdapter puts in the store
     * link.
     */
    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isUpgrade() {
        return upgrade;
    }
}
