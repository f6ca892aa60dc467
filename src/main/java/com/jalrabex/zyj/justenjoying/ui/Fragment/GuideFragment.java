/*
 * One page of the first-run guide: newIntance stores a drawable id in the arguments and init shows
 * it. Only the bg_welcome page reveals the Go button, whose click marks the first run as done and
 * hands over to the login screen.
 */
package com.jalrabex.zyj.justenjoying.ui.Fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alderia.zyjlib.utils.SPUtils;
import com.jalrabex.zyj.justenjoying.R;
import com.jalrabex.zyj.justenjoying.common.CommonParams;
import com.jalrabex.zyj.justenjoying.ui.activity.LoginActivity;
import com.jalrabex.zyj.justenjoying.ui.base.BaseFragment;

public class GuideFragment extends BaseFragment{
    @Bind(R.id.img)
    ImageView img;
    @Bind(R.id.btnGo)
    ImageView btnGo;

    @DrawableRes
    int res;

    /**
     * The drawable id travels under the "position" key and init reads it back, so a GuideFragment
     * built without this factory has no arguments and init fails.
     */
    public static GuideFragment newIntance(@DrawableRes int res) {
        GuideFragment guideFragment = new GuideFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", res);
        guideFragment.setArguments(bundle);
        return guideFragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_guide,null);
    }

    @Override
    protected void init() {
        res = getArguments().getInt("position");
        img.setImageResource(res);
        // Any other drawable leaves btnGo at the visibility its layout gives it.
        if (res == R.drawable.bg_welcome){
            btnGo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected Handler initHandler() {
        return null;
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
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls img and btnGo through the generated binder, so neither may be touched after the
        // view is gone.
        ButterKnife.unbind(this);
    }

    @Override
    @OnClick({R.id.btnGo})
    public void onClick(View v) {
        // SP_IS_FIRST is stored as false before LoginActivity starts and the host activity
        // finishes, which takes the guide's host off the back stack.
        SPUtils.put(getActivity(),CommonParams.SP_IS_FIRST,false);
        LoginActivity.start(getActivity());
        getActivity().finish();
    }
}
