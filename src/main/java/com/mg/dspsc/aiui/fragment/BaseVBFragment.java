/*
 * A fragment base that inflates its ViewBinding from the VB type argument and delays lazyLoad
 * until the view exists and the fragment is resumed or visible. The resumed flag is set from three
 * places: the fragment's onResume and onPause, an observer on the view lifecycle, and
 * setUserVisibleHint. isDataLoaded is never reset, so lazyLoad runs at most once for each fragment
 * instance, even if its view is created again.
 */
package com.mg.dspsc.aiui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewbinding.ViewBinding;

import logger.util.log.Logger2;

import com.dylanc.viewbinding.ViewBindingUtil;
import com.mg.dspsc.base.BaseActivity2;
import com.mg.dspsc.base.ChatEventListener;
import com.mg.dspsc.base.ContextProvider;

public abstract class BaseVBFragment<VB extends ViewBinding> extends BaseFragment implements BaseActivity2, ContextProvider, ChatEventListener {
    protected VB binding;
    private boolean isViewCreated = false;
    private boolean isDataLoaded = false;
    private boolean resumed = false;

    private void tryLoadData() {
        if (isViewCreated && resumed && !isDataLoaded) {
            // The flag is set before lazyLoad runs, so a call made again during loading does not
            // load twice.
            isDataLoaded = true;
            lazyLoad();
        }
    }

    private void observeLifecycle() {
        getViewLifecycleOwner().getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_RESUME) {
                    resumed = true;
                    tryLoadData();
                } else if (event == Lifecycle.Event.ON_PAUSE) {
                    resumed = false;
                }
            }
        });
    }

    public VB getBinding() {
        return binding;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            // The binding class is found from the generic argument. If that fails, the error is
            // logged, binding stays null and the parent's view is used.
            binding = ViewBindingUtil.inflateWithGeneric(this, inflater, container, false);
            return binding.getRoot();
        } catch (Exception e) {
            Logger2.logError(e.getMessage());
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        tryLoadData();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // Set after initViews, so lazyLoad always runs after the views have been set up.
        isViewCreated = true;
        observeLifecycle();
        tryLoadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When used in a pager, becoming visible counts as resumed and can trigger the first load.
        if (isVisibleToUser) {
            resumed = true;
            tryLoadData();
        } else {
            resumed = false;
        }
    }

    protected void initViews() {

    }

    protected void lazyLoad() {

    }
}
