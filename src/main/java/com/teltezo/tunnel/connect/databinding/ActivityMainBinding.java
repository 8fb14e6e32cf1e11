/*
 * Binds the activity_main layout, whose root view is itself the fragment container, so both fields
 * refer to the same object. inflate builds the binding with no parent, and getRoot hands that root
 * to the caller to use as content.
 */
package com.teltezo.tunnel.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.teltezo.tunnel.connect.R;

public final class ActivityMainBinding implements ViewBinding {
    @NonNull
    public final FragmentContainerView rootView;
    @NonNull
    public final FragmentContainerView mainContainer;

    private ActivityMainBinding(@NonNull FragmentContainerView rootView,
            @NonNull FragmentContainerView mainContainer) {
        this.rootView = rootView;
        this.mainContainer = mainContainer;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated with a null parent and attach set to false, so no layout params from a parent
        // are applied here.
        View rootView = inflater.inflate(R.layout.activity_main, null, false);
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // No child lookup is needed because the root is cast directly. A different root type in
        // the layout would throw ClassCastException.
        FragmentContainerView mainContainer = (FragmentContainerView) rootView;

        return new ActivityMainBinding((FragmentContainerView) rootView, mainContainer);
    }
}
