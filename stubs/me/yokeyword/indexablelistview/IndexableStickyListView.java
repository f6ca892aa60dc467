// Stand-in for the indexed list view library: a list grouped by initial letter, with a name filter.
package me.yokeyword.indexablelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Shows the bound entries under a title row per letter: A-Z by the first letter of the name, then
 * "#" for names starting with anything else. searchTextChange keeps only the names containing the
 * text.
 */
public class IndexableStickyListView extends FrameLayout {
    private final ListView listView;
    private final RowAdapter rowAdapter = new RowAdapter();
    private IndexableAdapter adapter;
    private OnItemContentClickListener onItemContentClickListener;
    private final List<IndexEntity> entities = new ArrayList<>();
    private String searchText = "";
    /** a String for a title row, an IndexEntity for an entry */
    private final List<Object> rows = new ArrayList<>();

    public IndexableStickyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A plain ListView, so title rows scroll away with the entries and no letter bar is shown,
        // while the library pins the current title and offers a side index bar.
        listView = new ListView(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        listView.setAdapter(rowAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object row = rows.get(position);
                if (row instanceof IndexEntity && onItemContentClickListener != null) {
                    onItemContentClickListener.onItemClick(view, (IndexEntity) row);
                }
            }
        });
    }

    public void setAdapter(IndexableAdapter adapter) {
        this.adapter = adapter;
        rowAdapter.notifyDataSetChanged();
    }

    public void setOnItemContentClickListener(OnItemContentClickListener listener) {
        onItemContentClickListener = listener;
    }

    public <T extends IndexEntity> void bindDatas(List<T> items) {
        entities.clear();
        entities.addAll(items);
        // Stable, so entries keep their order within a letter.
        Collections.sort(entities, new Comparator<IndexEntity>() {
            @Override
            public int compare(IndexEntity a, IndexEntity b) {
                String la = letterOf(a), lb = letterOf(b);
                if (la.equals(lb)) return 0;
                if (la.equals("#")) return 1;
                if (lb.equals("#")) return -1;
                return la.compareTo(lb);
            }
        });
        buildRows();
    }

    public void searchTextChange(String text) {
        searchText = text == null ? "" : text;
        buildRows();
    }

    private void buildRows() {
        rows.clear();
        String letter = null;
        for (IndexEntity entity : entities) {
            if (searchText.length() > 0
                    && (entity.getName() == null || !entity.getName().contains(searchText))) {
                continue;
            }
            String l = letterOf(entity);
            if (!l.equals(letter)) {
                letter = l;
                rows.add(l);
            }
            rows.add(entity);
        }
        rowAdapter.notifyDataSetChanged();
    }

    /**
     * Uses the first character only, so a name that starts with a Chinese character lands under
     * "#", while the library first converts such names to pinyin and files them under that letter.
     */
    private static String letterOf(IndexEntity entity) {
        String name = entity.getName() == null ? "" : entity.getName().trim();
        if (name.length() > 0) {
            char c = Character.toUpperCase(name.charAt(0));
            if (c >= 'A' && c <= 'Z') {
                return String.valueOf(c);
            }
        }
        return "#";
    }

    public interface OnItemContentClickListener {
        void onItemClick(View v, IndexEntity data);
    }

    private class RowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return adapter == null ? 0 : rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position) instanceof String ? 0 : 1;
        }

        @Override
        public boolean isEnabled(int position) {
            return getItemViewType(position) == 1;
        }

        @Override
        @SuppressWarnings("unchecked")
        public View getView(int position, View convertView, ViewGroup parent) {
            Object row = rows.get(position);
            if (row instanceof String) {
                TextView title;
                if (convertView == null) {
                    title = adapter.onCreateTitleViewHolder(parent);
                    convertView = rootOf(title);
                    convertView.setTag(title);
                } else {
                    title = (TextView) convertView.getTag();
                }
                title.setText((String) row);
                return convertView;
            }
            IndexableAdapter.ViewHolder holder;
            if (convertView == null) {
                holder = adapter.onCreateViewHolder(parent);
                convertView = holder.itemView;
                convertView.setTag(holder);
            } else {
                holder = (IndexableAdapter.ViewHolder) convertView.getTag();
            }
            adapter.onBindViewHolder(holder, (IndexEntity) row);
            return convertView;
        }

        private View rootOf(View view) {
            ViewParent p = view.getParent();
            while (p instanceof View) {
                view = (View) p;
                p = view.getParent();
            }
            return view;
        }
    }
}
