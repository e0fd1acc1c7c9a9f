/*
 * BaseAdapter base for grids that recycles cells through a holder. getView asks the subclass for a
 * new holder only when no view is offered for reuse and stores it as the view's tag. It calls
 * onBindViewHolder in every case, so binding must fully reset a recycled view. The holder caches
 * findViewById results by id.
 */
package com.galvavex.videoeditor.base;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 网格适配器基类: 子类建 ViewHolder 并绑定数据.
 */
public abstract class AbsGridAdapter<T> extends BaseAdapter {
    protected List<T> data;

    public AbsGridAdapter() {
        this(new ArrayList<>());
    }

    public AbsGridAdapter(List<T> data) {
        // A null list becomes an empty one, so getCount never throws. A given list is stored as
        // is, not copied, so later changes to it show after notifyDataSetChanged.
        this.data = data == null ? new ArrayList<>() : data;
    }

    public abstract ViewHolder onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(ViewHolder holder, int position);

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = onCreateViewHolder(parent);
            convertView = holder.itemView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        onBindViewHolder(holder, position);
        return convertView;
    }

    public static class ViewHolder {
        public final View itemView;
        private final SparseArray<View> views = new SparseArray<>();

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public View findView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                // An id that is not found is stored as null, and since get then returns null, the
                // lookup simply runs again next time.
                views.put(id, view);
            }
            return view;
        }
    }
}
