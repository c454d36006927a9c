/*
 * Template for fragments. onCreateView inflates getLayoutId() into a kept root view without
 * attaching it. Once the view exists, onViewCreated calls the subclass hooks in a fixed order, so
 * findView works from initViews on.
 */
package com.zenvatro.alifunction.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates getLayoutId(), then runs initViews, setListeners, initData with the arguments and
 * lazyLoad.
 */
public abstract class BaseFragment extends Fragment {

    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The false flag leaves attaching to the fragment manager; passing true would attach the
        // view twice.
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        setListeners();
        initData(getArguments());
        lazyLoad();
    }

    protected View findView(int id) {
        // Only valid after onCreateView; before that, rootView is null and this throws.
        return rootView.findViewById(id);
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void setListeners();

    protected abstract void initData(Bundle bundle);

    protected abstract void lazyLoad();
}
