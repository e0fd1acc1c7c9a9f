/*
 * Paged list response: pager holds paging counters, error holds the error object and items holds
 * the CatEntity list. Each is only stored and returned without checks, so any of them may be null.
 */
package com.galvavex.videoeditor.date.jsonentity;

import java.util.List;

public class CatNewEntity {
    private PagerEntity pager;
    private ErrorEntity error;
    private List<CatEntity> items;

    public PagerEntity getPager() {
        return pager;
    }

    public void setPager(PagerEntity pager) {
        this.pager = pager;
    }

    public ErrorEntity getError() {
        return error;
    }

    public void setError(ErrorEntity error) {
        this.error = error;
    }

    public List<CatEntity> getItems() {
        return items;
    }

    public void setItems(List<CatEntity> items) {
        this.items = items;
    }
}
