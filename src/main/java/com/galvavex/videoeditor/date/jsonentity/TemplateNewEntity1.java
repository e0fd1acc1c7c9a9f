/*
 * Same pager, error and items shape as TemplateNewEntity, except that items holds TemplateEntity
 * objects instead of PreviewAssetItemBean; each field is null until set.
 */
package com.galvavex.videoeditor.date.jsonentity;

import java.util.List;

public class TemplateNewEntity1 {
    private PagerEntity pager;
    private ErrorEntity error;
    private List<TemplateEntity> items;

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

    public List<TemplateEntity> getItems() {
        return items;
    }

    public void setItems(List<TemplateEntity> items) {
        this.items = items;
    }
}
