/*
 * Binds a list of User records to grid cells, loading each avatar through ImageLoadUtil with round
 * options and a fallback drawable, and setting the nickname. The adapter keeps its own list, which
 * refresh replaces as a whole, and each position indexes straight into it.
 */
package com.jalrabex.zyj.justenjoying.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alderia.zyjlib.utils.ImageLoadUtil;
import com.jalrabex.zyj.justenjoying.R;
import com.jalrabex.zyj.justenjoying.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The members of a group, one cell each with round avatar and name (GroupDetailActivity lays them
 * out in a grid).
 */
public class GroupUserAdapter extends RecyclerView.Adapter<GroupUserAdapter.ViewHolder> {
    private LayoutInflater inflater;
    private List<User> list = new ArrayList<>();
    /**
     * OutOptions(true) is the round-crop form; the library test shows it turning a 300x200 image
     * into 200x200. One instance is shared by every cell, so changing it changes all avatars.
     */
    private ImageLoadUtil.OutOptions outOptions = new ImageLoadUtil.OutOptions(true);

    public GroupUserAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        // If the avatar cannot be loaded, the bg_user drawable is shown instead.
        outOptions.errorImgSrc = R.drawable.bg_user;
    }

    /**
     * Replaces the whole list with the given members and redraws.
     */
    public void refresh(List<User> users) {
        // The users are copied into the adapter's own list, so later changes to the caller's list
        // do not show until the next refresh; null empties the grid.
        list.clear();
        if (users != null) {
            list.addAll(users);
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_group_user, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        User user = list.get(position);
        // getCompleteProtrait gives an empty address rather than null when the user has no
        // portrait.
        ImageLoadUtil.getInstance().displayBitmap(holder.imgAvatar, user.getCompleteProtrait(), outOptions);
        holder.textName.setText(user.getNickname());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgAvatar;
        TextView textName;

        public ViewHolder(View view) {
            super(view);
            imgAvatar = (ImageView) view.findViewById(R.id.imgGroupUserAvatar);
            textName = (TextView) view.findViewById(R.id.textGroupUserName);
        }
    }
}
