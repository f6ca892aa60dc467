/*
 * RecyclerView adapter that shows a three-column grid of image paths as square, center-cropped
 * thumbnails. Position 0 is always the camera tile and shows a camera icon whatever its list entry
 * holds, so callers put a placeholder first; every other position loads its path as a file URI.
 * Taps on any tile, the camera tile included, report the bound position to the listener.
 */
package com.jalrabex.zyj.intelligentBank.ui.selectImg;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alderia.zyjlib.utils.ImageLoadUtil;
import com.alderia.zyjlib.utils.ScreenUtils;
import com.jalrabex.zyj.justenjoying.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {
    private static final String TAG = ImageAdapter.class.getSimpleName();
    protected List<String> list = new ArrayList<>();
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_NORMAL = 2;
    protected Context context;
    protected ImageLoadUtil imageLoadUtil;
    protected ImageLoadUtil.OutOptions outOptions;
    protected OnItemClickListener listener;

    public ImageAdapter(Context context) {
        this.context = context;
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int padding = (int) context.getResources().getDimension(R.dimen.image_selector_item_padding);
        // The tile side is a third of the screen width minus padding on both sides: a 1080 px
        // screen with 8 px padding gives 360 - 16 = 344 px, used for both width and height.
        int outWidth = screenWidth / 3 - padding * 2;
        imageLoadUtil = ImageLoadUtil.getInstance();
        outOptions = new ImageLoadUtil.OutOptions(outWidth, outWidth);
        outOptions.imageType = ImageLoadUtil.ImageType.CENTER_CROP;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_CAMERA : TYPE_NORMAL;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View convertView = View.inflate(viewGroup.getContext(), R.layout.select_img_list_image, null);
        ViewHolder holder = new ViewHolder(convertView);
        // The ids come from the library module's R class, so the item layout must use ids defined
        // there.
        holder.image = (ImageView) convertView.findViewById(com.alderia.zyjlib.R.id.image);
        holder.check = (ImageView) convertView.findViewById(com.alderia.zyjlib.R.id.checkbox);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                outOptions.outWidth, outOptions.outHeight);
        // Fixes the image view at the square tile size, so cells keep their size before the bitmap
        // loads.
        holder.image.setLayoutParams(params);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // A new listener is set on each bind and reports the position this view was bound with.
        viewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.OnItemClick(position);
            }
        });

        if (getItemViewType(position) == TYPE_CAMERA) {
            viewHolder.image.setImageResource(R.drawable.camera);
        } else {
            String path = getItem(position);
            Uri uri = Uri.fromFile(new File(path));
            imageLoadUtil.displayBitmap(viewHolder.image, uri, outOptions);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public String getItem(int position) {
        return list.get(position);
    }

    public void append(List<String> list) {
        // Null or empty input is ignored and does not trigger a refresh.
        if (list != null && !list.isEmpty()) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void refresh(List<String> list) {
        // Copies the items into a new list, so later changes to the caller's list don't reach the
        // adapter; it notifies even when the result is empty.
        this.list = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image, check;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {
        public void OnItemClick(int position);
    }
}
