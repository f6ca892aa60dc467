/*
 * List adapter for the album-folder picker; each row shows a folder's name, image count and first
 * image as a thumbnail. Row 0 is always drawn as an "all images" entry with the total passed in
 * and a camera icon, ignoring the ImageFolder at that position, so the caller's list must reserve
 * its first element for it.
 */
package com.jalrabex.zyj.intelligentBank.ui.selectImg;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alderia.zyjlib.base.BaseListAdapter;
import com.alderia.zyjlib.utils.ImageLoadUtil;
import com.jalrabex.zyj.justenjoying.R;

import java.util.List;

public class FolderAdapter extends BaseListAdapter<ImageFolder, FolderAdapter.ViewHolder> {

    private ImageLoadUtil.OutOptions outOptions;
    private int allCount;

    public FolderAdapter(Context context, List<ImageFolder> data, int allCount) {
        super(context);
        this.list = data;
        this.allCount = allCount;
        // Thumbnails are decoded at the square user_icon_big size, converted from a dimension to
        // pixels and truncated to an int.
        int size = (int) context.getResources().getDimension(R.dimen.user_icon_big);
        outOptions = new ImageLoadUtil.OutOptions(size, size);
    }

    @Override
    protected ViewHolder onCreateViewHolder(int i, ViewGroup viewGroup, int type) {
        // Inflated with no parent, so the layout params on the row XML's root are not applied.
        View convertView = inflater.inflate(R.layout.select_img_list_folder, null);
        ViewHolder holder = new ViewHolder(convertView);
        holder.name = (TextView) convertView.findViewById(R.id.folder_name);
        holder.count = (TextView) convertView.findViewById(R.id.folder_count);
        holder.image = (ImageView) convertView.findViewById(R.id.folder_image);
        return holder;
    }

    @Override
    protected void onBindViewHolder(int i, ImageFolder imageFolder, ViewHolder holder) {
        if (i == 0) {
            holder.name.setText("全部图片");
            // Appending "" turns the int into text; passing the int itself would be read as a
            // string resource id.
            holder.count.setText(allCount + "");
            holder.image.setImageResource(R.drawable.camera);
        } else {
            holder.name.setText(imageFolder.getName());
            holder.count.setText(imageFolder.getCount() + "");
            imageLoadUtil.displayBitmap(holder.image, imageFolder.getFirstImagePath(), outOptions);
        }
    }

    static class ViewHolder extends BaseListAdapter.ViewHolder {
        TextView name;
        TextView count;
        ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
