/*
 * Base fragment that mirrors BaseActivity's setup for a fragment view. onCreateView binds the
 * subclass view. onViewCreated wires the optional title bar, then calls init, the handler,
 * receiver and filter factories, and loadData. The host activity must implement
 * OnFragmentInteractionListener, which onAttach enforces. Loading can be deferred through
 * isWaitLoad and started later with loadDataNow.
 */
package com.jalrabex.zyj.justenjoying.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alderia.zyjlib.base.LibBaseFragment;
import com.jalrabex.zyj.justenjoying.R;

public abstract class BaseFragment extends LibBaseFragment implements View.OnClickListener {
    protected boolean isLoading = false;
    /**
     * When true before the view is created, onViewCreated skips loadData, and the caller must
     * start it with loadDataNow.
     */
    public boolean isWaitLoad = false;
    protected final int WHAT_default = 1;
    protected Handler mHandler;
    protected View mViewTitleLeft;
    protected TextView mTextTitle;
    protected View mViewTitleRight;
    protected TextView mTextTitleRight;
    protected BroadcastReceiver mReceiver;
    protected IntentFilter mIntentFilter;
    private OnFragmentInteractionListener mListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createView(inflater, container, savedInstanceState);
        // Binding happens on the view returned by createView, so annotated fields are set before
        // onViewCreated runs.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewTitleLeft = view.findViewById(R.id.imgTitleLeft);
        mTextTitle = (TextView) view.findViewById(R.id.textTitleMiddle);
        mViewTitleRight = view.findViewById(R.id.viewTitleRight);
        mTextTitleRight = (TextView) view.findViewById(R.id.textTitleRight);
        // init runs before mHandler, mReceiver and mIntentFilter are assigned. On first creation,
        // init sees them as null.
        init();
        mHandler = initHandler();
        mReceiver = initBroadcastReceiver();
        mIntentFilter = initIntentFilter();
        if (!isWaitLoad) {
            // checkIsLoadData gets the saved state, so a subclass can skip reloading after a
            // restore.
            if (checkIsLoadData(savedInstanceState)) loadData();
        }
        // Registered only when both receiver and filter exist. onDestroyView unregisters under
        // the same condition, so a view made again registers afresh.
        if (mReceiver != null && mIntentFilter != null) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, mIntentFilter);
        }
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void init();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mReceiver != null && mIntentFilter != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Views are unbound only in onDestroy, not in onDestroyView.
        ButterKnife.unbind(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The check fails fast: a host that does not implement the listener throws a
        // RuntimeException on attach.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void loadDataNow() {
        // No saved state is passed, so checkIsLoadData sees null here.
        if (checkIsLoadData(null)) loadData();
    }

    public boolean checkIsLoadData(Bundle savedInstanceState) {
        // The default always loads. Subclasses override it to decide from the saved state.
        return true;
    }

    protected abstract void loadData();

    //解析初始化Broadcast
    protected abstract BroadcastReceiver initBroadcastReceiver();

    //解析初始化Handler
    protected abstract Handler initHandler();

    //返回该fragment的一些broadcast的intent
    protected abstract IntentFilter initIntentFilter();

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    interface LoadListener {
        void load();
    }

    /**
     * BaseActivity implements this interface, so its subclasses pass the onAttach check.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Object o);
    }
}
