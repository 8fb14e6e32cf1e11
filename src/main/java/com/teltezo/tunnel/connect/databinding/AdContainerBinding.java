/*
 * Binds the ad_container layout. inflate creates the ConstraintLayout root with no parent, looks
 * up the ad frame and the mask view by ID, and only then constructs the binding. A missing child
 * stops construction and reports the resource name of the ID that failed.
 */
package com.teltezo.tunnel.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltezo.tunnel.connect.R;

public final class AdContainerBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final FrameLayout adContainer;
    @NonNull
    public final View mask;

    private AdContainerBinding(@NonNull ConstraintLayout rootView,
            @NonNull FrameLayout adContainer, @NonNull View mask) {
        this.rootView = rootView;
        this.adContainer = adContainer;
        this.mask = mask;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static AdContainerBinding inflate(@NonNull LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.ad_container, null, false);
        int id;
        // Each step stores its ID before searching, so after a break the variable id still names
        // the view that was not found. The labeled block lets every failure share one throw.
        missingId: {
            id = R.id.ad_container;
            FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
            if (adContainer == null) {
                break missingId;
            }

            id = R.id.mask;
            View mask = ViewBindings.findChildViewById(rootView, id);
            if (mask == null) {
                break missingId;
            }

            return new AdContainerBinding((ConstraintLayout) rootView, adContainer, mask);
        }
        // Reached only from a break. getResourceName turns the numeric ID into its readable name
        // for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
