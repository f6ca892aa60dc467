/*
 * Extends ImageAdapter with multi-selection: each image cell shows a check icon, and tapping it
 * adds or removes that path in isCheckSet up to maxImag paths, then redraws the grid. The camera
 * cell shows a camera picture and no check. getCheckImgs returns the checked paths in list order,
 * and appendCheck marks paths supplied by the caller as checked in advance.
 */
package com.jalrabex.zyj.intelligentBank.ui.selectImg;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.alderia.zyjlib.utils.T;
import com.jalrabex.zyj.justenjoying.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 使用说明：
 * 详情在图片的点击，通过回调函数OnItemClick(int position)，使用getItem（）获取图片路径；
 */
public class SomeImageAdapter extends ImageAdapter {
    /**
     * Keyed by image path; a path counts as checked only when it has an entry, and the stored
     * value is never read.
     */
    Map<String, Boolean> isCheckSet = new HashMap<>();
    /**
     * Stays 0 until setMaxImag is called, and with 0 every new check is refused with a notice.
     */
    int maxImag;
    public SomeImageAdapter(Context context) {
        super(context);
    }

    public void setMaxImag(int maxImag) {
        this.maxImag = maxImag;
    }

    @Override
    public void onBindViewHolder(final ImageAdapter.ViewHolder viewHolder, final int position) {
        viewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.OnItemClick(position);
                }
            }
        });
        if (getItemViewType(position) == TYPE_CAMERA) {
            viewHolder.image.setImageResource(R.drawable.camera);
            viewHolder.check.setVisibility(View.GONE);
        } else {
            final String path = getItem(position);
            Uri uri = Uri.fromFile(new File(path));
            imageLoadUtil.displayBitmap(viewHolder.image, uri, outOptions);
            viewHolder.check.setVisibility(View.VISIBLE);
            setCheck(viewHolder.check, path);
            viewHolder.check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isCheckSet.get(path) == null) {
                        // A check is added only while fewer than maxImag paths are checked: with
                        // maxImag 3 and three checked, a fourth tap shows the notice instead.
                        if(maxImag>isCheckSet.size()){
                            isCheckSet.put(path,true);
                            notifyDataSetChanged();
                        }else{
                            T.showShort(context, context.getString(com.alderia.zyjlib.R.string.notice_pick_imge_size, maxImag));
                        }

                    } else {
                        isCheckSet.remove(path);
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    private void setCheck(ImageView check, String path) {
        if (isCheckSet.get(path) == null) {
            check.setImageResource(R.drawable.select_img_icon_image_no);
        } else {
            check.setImageResource(R.drawable.select_img_icon_image_yes);
        }
    }

    /**
     * 获取选中图片的路径
     * @return
     */
    public List<String> getCheckImgs() {
        List<String> imgs = new ArrayList<>();
        // Walks the adapter's current list, so checked paths that are not in the shown list are
        // left out, and the order follows the grid.
        for (String path : list) {
            if (isCheckSet.get(path) != null) {
                imgs.add(path);
            }
        }
        return imgs;
    }

    /**
     * Does not apply maxImag, so more paths than the limit can be marked here; a null list does
     * nothing.
     */
    public void appendCheck(ArrayList<String> imgs){
        if(imgs!=null){
            for(String img:imgs){
                isCheckSet.put(img,true);
            }
            notifyDataSetChanged();
        }
    }
}
