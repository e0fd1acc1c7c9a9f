/*
 * Shows each TextEntity's name as one list row: getView inflates text_item only when no recycled
 * row is passed in, keeps the row's TextView in a ViewHolder stored as the view's tag, and on
 * reuse reads that holder back, so findViewById runs once per inflated row.
 */
package com.galvavex.videoeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvavex.videoeditor.R;
import com.galvavex.videoeditor.base.BaseBsjAdapter;
import com.galvavex.videoeditor.date.jsonentity.TextEntity;

public class TextAdapter extends BaseBsjAdapter<TextEntity> {
    Context context;

    public TextAdapter(Context context) {
        super(context);
        this.context=context;

    }
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.text_item, null);
            holder = new ViewHolder();

            holder.textname = view.findViewById(R.id.text_name);
            view.setTag(holder);
        } else {
            // The cast assumes every recycled row came from this adapter; a view tagged with
            // anything else would throw ClassCastException.
            holder = (ViewHolder) view.getTag();
        }
        TextEntity item = getItem(position);
        holder.textname.setText(item.getTextname());

        return view;
    }


    static class ViewHolder{
        TextView textname;
    }

    }
