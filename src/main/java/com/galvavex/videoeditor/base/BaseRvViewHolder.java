/*
 * ViewHolder with no additions; it is the holder type that BaseRvAdapter requires.
 */
package com.galvavex.videoeditor.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView ViewHolder 基类
 */
public class BaseRvViewHolder extends RecyclerView.ViewHolder {

    public BaseRvViewHolder(View itemView) {
        super(itemView);
    }
}
