/*
 * Paged response whose items are PreviewAssetItemBean objects, with the same pager and error
 * fields as the other list responses. Getters return the stored references unchanged, so a
 * caller's changes to the list also change this object.
 */
package com.galvavex.videoeditor.date.jsonentity;

import com.galvavex.videoeditor.aetemplate.bean.PreviewAssetItemBean;

import java.util.List;

public class TemplateNewEntity {
    private PagerEntity pager;
    private ErrorEntity error;
    private List<PreviewAssetItemBean> items;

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

    public List<PreviewAssetItemBean> getItems() {
        return items;
    }

    public void setItems(List<PreviewAssetItemBean> items) {
        this.items = items;
    }
}
