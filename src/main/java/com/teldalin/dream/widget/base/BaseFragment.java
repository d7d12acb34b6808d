/*
 * Base fragment that inflates a subclass layout, loads its data lazily and reports visibility
 * changes. initData runs at most once per instance, at whichever comes last of onViewCreated and a
 * true user-visible hint. Until then, visibility callbacks are suppressed. onResume, onPause and
 * setUserVisibleHint all feed notifyVisibility, and helper methods start activities with optional
 * transition animations.
 */
package com.teldalin.dream.widget.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    /**
     * 标志位，标志已经初始化完成.
     */
    private boolean dataLoaded = false;

    /**
     * Null until onViewCreated; tryLazyLoad checks it so that data never loads before the view
     * exists.
     */
    protected View rootView;

    /**
     * 当前用户可见的视图的改变，通知给子类
     *
     * @param isVisibleToUser true, 此Fragment对用户可见, false，否则.
     */
    protected abstract void onVisibilityChanged(boolean isVisibleToUser);

    /**
     * 初始化数据.
     */
    protected abstract void initData();

    /**
     * 返回需要显示的layout.
     */
    protected abstract int getLayoutId();

    /**
     * 初始化View.
     */
    protected abstract void initView(View view);

    /**
     * 尝试加载数据，视图创建完成且对用户可见时只执行一次.
     */
    private synchronized void tryLazyLoad() {
        // All three conditions must hold. A visible hint that arrives before the view exists does
        // nothing here, and onViewCreated tries again.
        if (rootView != null && !dataLoaded && getUserVisibleHint()) {
            initData();

            dataLoaded = true;
        }
    }

    /**
     * Before the first load, visibility changes are dropped, so subclasses never hear about
     * visibility while their data is not loaded.
     */
    private void notifyVisibility(boolean visible) {
        if (dataLoaded) {
            onVisibilityChanged(visible);
        }
    }

    protected void startActivityAnim(Class<?> clazz, int enterAnim, int exitAnim) {
        startActivity(new Intent(getActivity(), clazz));
        // Passing 0 for both animations keeps the system default transition.
        if (enterAnim != 0 || exitAnim != 0) {
            getActivity().overridePendingTransition(enterAnim, exitAnim);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A layout id of 0 falls back to the default Fragment view.
        if (getLayoutId() != 0) {
            return inflater.inflate(getLayoutId(), container, false);
        } else {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    protected void startActivityWithBundleAnim(Class<?> clazz, Bundle bundle, int enterAnim, int exitAnim) {
        Intent intent = new Intent(getActivity(), clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        if (enterAnim != 0 || exitAnim != 0) {
            getActivity().overridePendingTransition(enterAnim, exitAnim);
        }
    }

    protected void startActivityForResultAnim(Class<?> clazz, int requestCode, int enterAnim, int exitAnim) {
        startActivityForResult(new Intent(getActivity(), clazz), requestCode);
        if (enterAnim != 0 || exitAnim != 0) {
            getActivity().overridePendingTransition(enterAnim, exitAnim);
        }
    }

    protected void startActivityForResultWithBundleAnim(Class<?> clazz,
                                                        int requestCode, Bundle bundle, int enterAnim, int exitAnim) {
        Intent intent = new Intent(getActivity(), clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
        if (enterAnim != 0 || exitAnim != 0) {
            getActivity().overridePendingTransition(enterAnim, exitAnim);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        notifyVisibility(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resuming reports the current hint, so a resumed fragment that is not the visible page
        // reports false.
        notifyVisibility(getUserVisibleHint());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootView = view;
        // initView runs before tryLazyLoad, so views are set up before initData uses them.
        initView(rootView);
        tryLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Loading comes first, so the first visible hint loads the data and then also reports
        // true.
        tryLazyLoad();

        notifyVisibility(isVisibleToUser);
    }
}
