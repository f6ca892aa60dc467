// Stand-in for the indexed list view library: makes the letter title rows and the entry rows.
package me.yokeyword.indexablelistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class IndexableAdapter<T extends IndexEntity> {

    /**
     * The TextView showing a letter; the row is the root of the view it sits in.
     */
    protected abstract TextView onCreateTitleViewHolder(ViewGroup parent);

    protected abstract ViewHolder onCreateViewHolder(ViewGroup parent);

    protected abstract void onBindViewHolder(ViewHolder holder, T t);

    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
