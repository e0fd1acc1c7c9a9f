/*
 * Paged response with the shared pager and error fields plus a list of VipItemsEntity items; it
 * only stores and returns these references.
 */
package com.galvavex.videoeditor.date.jsonentity;

import java.util.List;

public class VipItemsNewEntity {
    private PagerEntity pager;
    private ErrorEntity error;
    private List<VipItemsEntity> items;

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

    public List<VipItemsEntity> getItems() {
        return items;
    }

    public void setItems(List<VipItemsEntity> items) {
        this.items = items;
    }
}
