/*
 * Plain mutable holder for one message entry, with no JSON name mappings. Setters return the
 * object so calls chain in one expression. Three fields, the image URL, link and remark, have
 * getters only and are assigned nowhere in this class, so they read as null from here.
 */
package com.mivoria.data.model;

public class MessageInfo {
    private long id;
    private String title;
    private int count;
    private String subtitle;
    private int status;
    private String imageUrl;
    private String link;
    private String remark;

    public long getId() {
        return id;
    }

    public MessageInfo setId(long id) {
        this.id = id;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public MessageInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    public int getCount() {
        return count;
    }

    public MessageInfo setCount(int count) {
        this.count = count;
        return this;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public MessageInfo setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public int getStatus() {
        return status;
    }

    public MessageInfo setStatus(int status) {
        this.status = status;
        return this;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLink() {
        return link;
    }

    public String getRemark() {
        return remark;
    }
}
