/*
 * Paging counters for a list response, stored as ints that are 0 until set. total, page_count,
 * page_size and paged are kept separately, and none is derived from another here.
 */
package com.galvavex.videoeditor.date.jsonentity;

public class PagerEntity {
    private int total;
    private int page_count;
    private int page_size;

    private int paged;

    public void setPaged(int paged) {
        this.paged = paged;
    }

    public int getPaged() {
        return paged;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotal() {
        return total;
    }

    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }

    public int getPage_count() {
        return page_count;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    public int getPage_size() {
        return page_size;
    }
}
