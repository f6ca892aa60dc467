/*
 * Intro pager with five full-screen image pages and a row of dots shown under every page but the
 * last. initView builds one fragment per image and one dot per page except the final one.
 * onPageSelected then fills the dot for the current page and hides the row on the last page. The
 * dot count, circleSize, is also the index of that last page, which is how the two methods stay in
 * step.
 */
package com.jalrabex.zyj.justenjoying.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.jalrabex.zyj.justenjoying.R;
import com.jalrabex.zyj.justenjoying.ui.Fragment.GuideFragment;
import com.jalrabex.zyj.justenjoying.ui.base.BaseActivity;
import com.jalrabex.zyj.justenjoying.ui.base.extend.ViewPagerStateAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    @Bind(R.id.viewPager)
    ViewPager viewPager;
    /**
     * Pages and titles are parallel lists passed to the adapter; the titles are placeholders of
     * the same length.
     */
    List<Fragment> fragments = new ArrayList<>();
    List<String> fragTitles = new ArrayList<>();
    @Bind(R.id.layoutCircles)
    LinearLayout layoutCircles;
    /**
     * Number of dots, which equals the index of the last page: 5 pages give 4 dots and a last
     * index of 4.
     */
    int circleSize;
    Snackbar snackbar;

    public static void start(Context context) {
        Intent intent = new Intent(context, GuideActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initView() {
        fragments.add(GuideFragment.newIntance(R.drawable.guide1));
        fragments.add(GuideFragment.newIntance(R.drawable.guide2));
        fragments.add(GuideFragment.newIntance(R.drawable.guide3));
        fragments.add(GuideFragment.newIntance(R.drawable.guide4));
        fragments.add(GuideFragment.newIntance(R.drawable.bg_welcome));
        // One title per fragment keeps the adapter's two lists the same length.
        for (int i = 0; i < fragments.size(); i++) {
            fragTitles.add("default");
        }
        ViewPagerStateAdapter adapter = new ViewPagerStateAdapter(getSupportFragmentManager(), fragments, fragTitles);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        // The last page gets no dot, so a count of 5 gives 4 dots.
        circleSize = adapter.getCount() - 1;
        for (int i = 0; i < circleSize; i++) {
            // Inflated without a parent; addView below attaches it.
            View view = getLayoutInflater().inflate(R.layout.layout_circle_point, null);
            ImageView imgView = (ImageView) view.findViewById(R.id.img);
            // The ImageView is kept as the tag, so onPageSelected can reach it without a lookup.
            view.setTag(imgView);
            // Page 0 is shown first, so its dot starts filled. The other dots keep the layout's
            // own image until a page change.
            if (i == 0) {
                imgView.setImageResource(R.drawable.shape_white_soild);
            }
            layoutCircles.addView(view);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected Handler initHandler() {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Only what code 1 is handled; other messages are ignored.
                    case 1:
                        snackbar.show();
                        break;
                }
            }
        };
    }

    @Override
    protected BroadcastReceiver initBroadcastReceiver() {
        return null;
    }

    @Override
    protected IntentFilter initIntentFilter() {
        return null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // circleSize is the last index, so this branch runs for every page that has a dot.
        if (position != circleSize) {
            if (layoutCircles.getVisibility() == View.GONE) {
                layoutCircles.setVisibility(View.VISIBLE);
            }
            // Child i is the dot for page i because the dots were added in page order. For
            // example, selecting page 2 fills dot 2 and outlines dots 0, 1 and 3.
            for (int i = 0; i < layoutCircles.getChildCount(); i++) {
                ImageView imgView = (ImageView) layoutCircles.getChildAt(i).getTag();
                if (i == position) {
                    imgView.setImageResource(R.drawable.shape_white_soild);
                } else {
                    imgView.setImageResource(R.drawable.shape_white_stroke);
                }
            }
        } else {
            // On the last page the row is hidden; selecting any other page shows it again.
            layoutCircles.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
