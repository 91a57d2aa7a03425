/*
 * Mutable holder for display metadata: text fields for title, description, icon, hint and label,
 * numeric index, rank, total and quantity, and a tag list. Every field has a getter and a setter
 * that returns this, so a MetaInfo can be filled in one chained expression. No JSON name
 * annotations are present, so any mapping relies on the field names.
 */
package com.mivoria.data.model;

import java.util.List;

/**
 * 描述一个标准的信息的元数据，一般会有标题，描述，icon 这类的东西
 */
public class MetaInfo {
    /**
     * The int fields start at 0 until a setter is called.
     */
    private int index;
    private String title;
    private String description;
    private String icon;
    private String hint;
    private String label;
    private int rank;
    private int total;
    private int quantity;
    /**
     * Stored and returned as the same list object, so changes a caller makes to the list show
     * through this MetaInfo too.
     */
    private List<String> tags;

    public int getIndex() {
        return index;
    }

    public MetaInfo setIndex(int index) {
        this.index = index;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public MetaInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    public int getTotal() {
        return total;
    }

    public MetaInfo setTotal(int total) {
        this.total = total;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public MetaInfo setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getIcon() {
        return icon;
    }

    public MetaInfo setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public int getRank() {
        return rank;
    }

    public MetaInfo setRank(int rank) {
        this.rank = rank;
        return this;
    }

    public String getLabel() {
        return label;
    }

    public MetaInfo setLabel(String label) {
        this.label = label;
        return this;
    }

    public String getHint() {
        return hint;
    }

    public MetaInfo setHint(String hint) {
        this.hint = hint;
        return this;
    }

    public int getQuantity() {
        return quantity;
    }

    public MetaInfo setQuantity(int quantity) {
        this.quantity = quantity;
        return this;
    }

    public List<String> getTags() {
        return tags;
    }

    /**
     * Keeps the given reference as it is, and a null list is stored as null.
     */
    public MetaInfo setTags(List<String> tags) {
        this.tags = tags;
        return this;
    }
}
