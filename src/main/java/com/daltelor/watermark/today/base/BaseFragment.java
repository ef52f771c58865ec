/*
 * onCreate keeps the host activity in mActivity, and onCreateView inflates the layout without
 * attaching it. EventBus registration is optional and is undone in onDestroy.
 */
package com.daltelor.watermark.today.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the app's fragments: inflates getLayoutId(), then calls initKotlinWidget() once the
 * view exists.
 */
public abstract class BaseFragment extends Fragment {

    protected Activity mActivity;
    private boolean eventBusRegistered = false;

    protected abstract int getLayoutId();

    protected abstract void initKotlinWidget();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs here rather than in onCreateView, so synthetic view lookups find the view returned
        // above.
        initKotlinWidget();
    }

    protected void registerEventBus() {
        // The flag guards against a second registration and tells onDestroy whether to unregister.
        if (!eventBusRegistered) {
            EventBus.getDefault().register(this);
            eventBusRegistered = true;
        }
    }

    @Override
    public void onDestroy() {
        if (eventBusRegistered) {
            EventBus.getDefault().unregister(this);
            eventBusRegistered = false;
        }
        super.onDestroy();
    }
}
