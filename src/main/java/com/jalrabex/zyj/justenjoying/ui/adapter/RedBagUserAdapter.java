/*
 * Lists the users who received a red bag, one row each. A row shows the avatar, name, formatted
 * creation time and amount. The base list adapter calls onCreateViewHolder to inflate
 * item_red_bag_receiver and onBindViewHolder to fill it. One shared OutOptions instance governs
 * every avatar load.
 */
package com.jalrabex.zyj.justenjoying.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alderia.zyjlib.base.BaseListAdapter;
import com.alderia.zyjlib.utils.ImageLoadUtil;
import com.alderia.zyjlib.utils.ZyjUts;
import com.jalrabex.zyj.justenjoying.R;
import com.jalrabex.zyj.justenjoying.model.RedBagUser;

public class RedBagUserAdapter extends BaseListAdapter<RedBagUser, RedBagUserAdapter.ViewHolder> {
    /**
     * Shared by all rows. The constructor sets its error image to bg_user, so failed avatar loads
     * fall back to that drawable.
     */
    ImageLoadUtil.OutOptions outOptions = new ImageLoadUtil.OutOptions(true);

    public RedBagUserAdapter(Context context) {
        super(context);
        outOptions.errorImgSrc = R.drawable.bg_user;
    }

    @Override
    protected ViewHolder onCreateViewHolder(int position, ViewGroup parent, int viewType) {
        // Inflated with no parent, so the row's root layout params are not resolved against the
        // list.
        return new ViewHolder(inflater.inflate(R.layout.item_red_bag_receiver, null));
    }

    @Override
    protected void onBindViewHolder(int position, RedBagUser item, ViewHolder vh) {
        // The avatar URL is the fixed host prefix plus the item's image path. A null path becomes
        // the text "null" through string concatenation.
        imageLoadUtil.displayBitmap(vh.imgAvatar, "http://www.image-host.example/" + item.getIsConsuemrImg(), outOptions);
        vh.textName.setText(item.getIsConsuemrName());
        // The creation time's getTime() value is passed to ZyjUts.formatTime. A null creation time
        // throws here.
        vh.textTime.setText(ZyjUts.formatTime(item.getIsCreatetime().getTime()));
        // The amount is the format argument of the num_of_integral string resource.
        vh.textMoney.setText(context.getString(R.string.num_of_integral, item.getIsCheckMoney()));
    }


    static class ViewHolder extends BaseListAdapter.ViewHolder {
        @Bind(R.id.imgAvatar)
        ImageView imgAvatar;
        @Bind(R.id.textName)
        TextView textName;
        @Bind(R.id.textTime)
        TextView textTime;
        @Bind(R.id.textMoney)
        TextView textMoney;
        @Bind(R.id.layoutWho)
        LinearLayout layoutWho;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
