/*
 * Binds LSOAexText items as numbered rows that show the updated text when it is set, and the
 * original text otherwise. The row at selectedPos shows its edit label, which is registered for
 * child clicks, and dims its text to half opacity. refreshItem and cancelSelect redraw only the
 * old and new rows.
 */
package com.galvavex.videoeditor.aetemplate.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvavex.videoeditor.R;
import com.lansosdk.aex.LSOAexText;

import java.util.List;

public class AExTextEditAdapter extends BaseQuickAdapter<LSOAexText, BaseViewHolder> {
    public int selectedPos = -1;
    public int oldPos = -1;

    public AExTextEditAdapter(int layoutResId, @Nullable List<LSOAexText> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, LSOAexText item) {

        // Only null falls back to the original, so an empty updated text still replaces it.
        if (item.getUpdateText() != null) {
            helper.setText(R.id.ae_text_content, item.getUpdateText());
        } else {
            helper.setText(R.id.ae_text_content, item.getOriginalText());
        }
        helper.setText(R.id.ae_text_edit_pos, helper.getAdapterPosition() + 1 + "");
        if (selectedPos == helper.getAdapterPosition()) {
            helper.setVisible(R.id.ae_text_edit_tv, true);
            helper.setAlpha(R.id.ae_text_content, 0.5f);
        } else {
            helper.setVisible(R.id.ae_text_edit_tv, false);
            helper.setAlpha(R.id.ae_text_content, 1f);
        }
        helper.addOnClickListener(R.id.ae_text_edit_tv);
    }

    public void refreshItem(int pos) {
        if (selectedPos != -1) {
            // oldPos changes only when a row was selected, so after cancelSelect it still names
            // the cancelled row and refreshItem redraws it once more.
            oldPos = selectedPos;
        }
        selectedPos = pos;
        if (oldPos != -1)
            notifyItemChanged(oldPos);
        notifyItemChanged(selectedPos);

    }

    public void cancelSelect() {
        oldPos = selectedPos;
        selectedPos = -1;
        if (oldPos < getItemCount() && oldPos > -1) {
            notifyItemChanged(oldPos);
        }
    }
}
