/*
 * Binds the frag_connect_stopped layout: an ad frame, a mask view, a region image and row, and two
 * text views. inflate resolves all six children by ID, in declaration order, inside one labeled
 * block. Every child is required and kept as a field. The first absent child throws a
 * NullPointerException carrying its resource name, and getRoot returns the ConstraintLayout root.
 */
package com.teltezo.tunnel.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltezo.tunnel.connect.R;

public final class FragConnectStoppedBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final FrameLayout adContainer;
    @NonNull
    public final ImageView ivRegion;
    /**
     * Typed as plain View, so the layout may use any view class for this row. Callers get only
     * View methods unless they cast.
     */
    @NonNull
    public final View llRegion;
    /**
     * Also a plain View, so no specific widget type is required for it in the layout.
     */
    @NonNull
    public final View mask;
    @NonNull
    public final TextView tvConnectionTime;
    @NonNull
    public final TextView tvRegion;

    private FragConnectStoppedBinding(@NonNull ConstraintLayout rootView,
            @NonNull FrameLayout adContainer, @NonNull ImageView ivRegion, @NonNull View llRegion,
            @NonNull View mask, @NonNull TextView tvConnectionTime,
            @NonNull TextView tvRegion) {
        this.rootView = rootView;
        this.adContainer = adContainer;
        this.ivRegion = ivRegion;
        this.llRegion = llRegion;
        this.mask = mask;
        this.tvConnectionTime = tvConnectionTime;
        this.tvRegion = tvRegion;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragConnectStoppedBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View rootView = inflater.inflate(R.layout.frag_connect_stopped, parent, false);
        // parent must be non-null when attachToParent is true. The root is attached before any
        // child check, so a thrown error leaves it in the parent.
        if (attachToParent) {
            parent.addView(rootView);
        }
        int id;
        missingId: {
            // id is reassigned before each lookup so that a break reports the exact ID that
            // failed. For example, a missing tv_region reports that name, not ad_container.
            id = R.id.ad_container;
            FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
            if (adContainer == null) {
                break missingId;
            }

            id = R.id.iv_region;
            ImageView ivRegion = ViewBindings.findChildViewById(rootView, id);
            if (ivRegion == null) {
                break missingId;
            }

            id = R.id.ll_region;
            View llRegion = ViewBindings.findChildViewById(rootView, id);
            if (llRegion == null) {
                break missingId;
            }

            id = R.id.mask;
            View mask = ViewBindings.findChildViewById(rootView, id);
            if (mask == null) {
                break missingId;
            }

            id = R.id.tv_connection_time;
            TextView tvConnectionTime = ViewBindings.findChildViewById(rootView, id);
            if (tvConnectionTime == null) {
                break missingId;
            }

            id = R.id.tv_region;
            TextView tvRegion = ViewBindings.findChildViewById(rootView, id);
            if (tvRegion == null) {
                break missingId;
            }

            return new FragConnectStoppedBinding((ConstraintLayout) rootView, adContainer, ivRegion,
                    llRegion, mask, tvConnectionTime, tvRegion);
        }
        // Reached only through a break; when all six lookups succeed, the method returns above.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
