/*
 * Row type for stored search terms: xUtils maps the two fields to columns of the named table, with
 * id as the key column.
 */
package com.velnotia.xpai.models.newapp;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 搜索历史, persisted by xUtils under table "MSearchHistory".
 */
@Table(name = "MSearchHistory")
public class MSearchHistory {

    @Column(name = "id", isId = true)
    private int id;

    @Column(name = "search")
    private String search;

    /**
     * The no-argument constructor is needed when rows are built back from the table.
     */
    public MSearchHistory() {
    }

    /**
     * Leaves id at 0, as for a row that has not been saved yet.
     */
    public MSearchHistory(String search) {
        this.search = search;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }
}
