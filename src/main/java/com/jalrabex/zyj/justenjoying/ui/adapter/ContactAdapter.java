/*
 * Adapts contact models to an indexable list with section titles. Title rows are TextViews from
 * item_tv_title_contact, and contact rows use ViewHolder. Each bind sets the name and styles the
 * action button from the user's site id. The contact is stored as the button's tag, and the
 * context that built the adapter handles clicks. So the context must also be a
 * View.OnClickListener.
 */
package com.jalrabex.zyj.justenjoying.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalrabex.zyj.justenjoying.R;
import com.jalrabex.zyj.justenjoying.ui.activity.ContactsActivity;

import me.yokeyword.indexablelistview.IndexableAdapter;

public class ContactAdapter extends IndexableAdapter<ContactsActivity.ContactsModel> {
    private Context mContext;

    public ContactAdapter(Context context) {
        mContext = context;
    }

    @Override
    protected TextView onCreateTitleViewHolder(ViewGroup parent) {
        // Inflated with the parent for layout params, but not attached, because the list adds the
        // view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_tv_title_contact, parent, false);
        // Only the tv_title child is returned as the title holder, so that id must be a TextView
        // in the layout.
        return (TextView) view.findViewById(R.id.tv_title);
    }

    @Override
    protected ContactAdapter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_contact, parent, false);
        return new ContactAdapter.ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(IndexableAdapter.ViewHolder holder, ContactsActivity.ContactsModel contact) {
        // The cast holds because onCreateViewHolder only builds ContactAdapter.ViewHolder
        // instances.
        ContactAdapter.ViewHolder h = (ContactAdapter.ViewHolder) holder;
        h.name.setText(contact.getName());
        // Site id 1 shows an enabled invite button, 2 an enabled add button and 3 a disabled
        // "already added" button. Any other value disables the button, greys it and clears its
        // text. Rows are recycled, so each case resets the text, the enabled state and the
        // background.
        switch (contact.getUser().getSiteId()) {
            case 1:
                h.btn.setText(R.string.invite);
                h.btn.setEnabled(true);
                h.btn.setBackgroundResource(R.drawable.shape_yellow_btn);
                break;
            case 2:
                h.btn.setText(R.string.add);
                h.btn.setEnabled(true);
                h.btn.setBackgroundResource(R.drawable.shape_red_btn);
                break;
            case 3:
                h.btn.setText(R.string.hava_add_friend);
                h.btn.setEnabled(false);
                h.btn.setBackgroundResource(R.drawable.shape_gray_btn);
                break;
            default:
                h.btn.setText(null);
                h.btn.setEnabled(false);
                h.btn.setBackgroundResource(R.drawable.shape_gray_btn);
                break;
        }
        // The tag carries the row's contact, so one shared listener can tell which row's button
        // was pressed.
        h.btn.setTag(contact);
        // The cast fails with a ClassCastException during binding if the context passed to the
        // constructor does not implement View.OnClickListener.
        h.btn.setOnClickListener((View.OnClickListener) mContext);
    }


    class ViewHolder extends IndexableAdapter.ViewHolder {
        @Bind(R.id.avatar)
        ImageView avatar;
        @Bind(R.id.btnPickRedBag)
        TextView btn;
        @Bind(R.id.name)
        TextView name;
        @Bind(R.id.content)
        TextView content;
        @Bind(R.id.layoutText)
        LinearLayout layoutText;


        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

        }
    }
}
