/*
 * Inflates a layout, hands the view to initViews, and delays loadData until the view exists and
 * the user-visible hint is true, running it at most once per instance. After that load, hint
 * changes and pause/resume become onUserVisibleChanged calls, so pager subclasses load lazily and
 * react to being shown or hidden. The start helpers override the transition only when an animation
 * id is nonzero.
 */
package com.teldalin.dream.widget.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class LoadingFragment extends Fragment {

    protected View rootView;
    private boolean dataLoaded; // 标志一次可见,避免每次刷新都run一次

    protected abstract int getLayoutId();

    protected abstract void initViews(View rootView);

    protected abstract void loadData();

    protected abstract void onUserVisibleChanged(boolean isVisibleToUser);

    private synchronized void loadDataIfReady() {
        // Called from both onViewCreated and setUserVisibleHint, since either may come last: a
        // true hint before the view exists loads nothing, and onViewCreated then loads. dataLoaded
        // is set after loadData, so a throwing loadData is retried on the next call.
        if (rootView != null && !dataLoaded && getUserVisibleHint()) {
            loadData();
            dataLoaded = true;
        }
    }

    private void dispatchUserVisible(boolean isVisibleToUser) {
        // Nothing is reported before the first load, so subclasses can rely on loadData having
        // run.
        if (dataLoaded) {
            onUserVisibleChanged(isVisibleToUser);
        }
    }

    protected void startActivityWithAnim(Class<?> clazz, int inAnim, int outAnim) {
        Intent intent = new Intent(getActivity(), clazz);
        startActivity(intent);
        // With both ids 0 the default transition stays; overridePendingTransition applies right
        // after startActivity.
        if (inAnim != 0 || outAnim != 0) {
            getActivity().overridePendingTransition(inAnim, outAnim);
        }
    }

    protected void startActivityWithBundleAnim(Class<?> clazz, Bundle bundle, int inAnim, int outAnim) {
        Intent intent = new Intent(getActivity(), clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        if (inAnim != 0 || outAnim != 0) {
            getActivity().overridePendingTransition(inAnim, outAnim);
        }
    }

    protected void startActivityForResultWithAnim(Class<?> clazz, int requestCode, int inAnim, int outAnim) {
        Intent intent = new Intent(getActivity(), clazz);
        startActivityForResult(intent, requestCode);
        if (inAnim != 0 || outAnim != 0) {
            getActivity().overridePendingTransition(inAnim, outAnim);
        }
    }

    protected void startActivityForResultWithBundleAnim(Class<?> clazz, int requestCode, Bundle bundle, int inAnim, int outAnim) {
        Intent intent = new Intent(getActivity(), clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
        if (inAnim != 0 || outAnim != 0) {
            getActivity().overridePendingTransition(inAnim, outAnim);
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // An id of 0 falls back to the superclass view, null for a plain Fragment, and then
        // onViewCreated, initViews and loadData do not run.
        if (getLayoutId() != 0) {
            return inflater.inflate(getLayoutId(), container, false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchUserVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatchUserVisible(getUserVisibleHint());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        initViews(rootView);
        loadDataIfReady();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loading before dispatching means the first true hint runs loadData and then
        // onUserVisibleChanged(true).
        loadDataIfReady();
        dispatchUserVisible(isVisibleToUser);
    }
}
