/*
 * Holds the items for a ListView and reuses row views. getView asks the subclass's
 * onCreateViewHolder for a holder only when the ListView passes no recycled view, and stores that
 * holder as the row view's tag. On later calls it takes the holder back from the tag, then
 * onBindViewHolder fills it with the item at that position. add and append change the backing list
 * and then notify the ListView so it redraws.
 */
package com.alderia.zyjlib.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alderia.zyjlib.utils.ImageLoadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView 适配器基类，ViewHolder 保存在 convertView 的 tag 里
 */
public abstract class BaseListAdapter<T, VH extends BaseListAdapter.ViewHolder> extends BaseAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    /**
     * Starts empty, so getCount is 0 until add or append is called.
     */
    protected List<T> list = new ArrayList<>();
    protected ImageLoadUtil imageLoadUtil;

    public BaseListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.imageLoadUtil = ImageLoadUtil.getInstance();
    }

    public void add(T item) {
        list.add(item);
        notifyDataSetChanged();
    }

    public void append(List<T> items) {
        list.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever items are inserted
        // before it.
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        VH holder;
        if (convertView == null) {
            holder = onCreateViewHolder(position, parent, getItemViewType(position));
            convertView = holder.itemView;
            convertView.setTag(holder);
        } else {
            // The cast holds because every view handed back was created in the branch above with
            // its holder set as the tag.
            holder = (VH) convertView.getTag();
        }
        onBindViewHolder(position, getItem(position), holder);
        return convertView;
    }

    protected abstract VH onCreateViewHolder(int position, ViewGroup parent, int viewType);

    protected abstract void onBindViewHolder(int position, T item, VH holder);

    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
