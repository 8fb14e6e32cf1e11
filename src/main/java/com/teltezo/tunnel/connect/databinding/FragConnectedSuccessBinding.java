/*
 * Binds the frag_connected_success layout, whose root is a FrameLayout. inflate resolves sixteen
 * child views by ID, all required, and passes them to the private constructor. The constructor
 * keeps ten as public fields and discards six views that are only checked for presence. A single
 * labeled block sends every failed lookup to one throw that names the missing resource. Three of
 * the fields use the DrawableCenterView type.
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
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltezo.tunnel.connect.R;
import com.teltezo.tunnel.connect.widget.DrawableCenterView;

public final class FragConnectedSuccessBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;
    @NonNull
    public final FrameLayout adContainer;
    @NonNull
    public final DrawableCenterView addTime;
    @NonNull
    public final ImageView back;
    @NonNull
    public final View mask;
    @NonNull
    public final ConstraintLayout rewardLoading;
    /**
     * A ConstraintLayout Group is a helper that refers to other views by ID rather than holding
     * them as children. Setting its visibility applies to all the views it refers to.
     */
    @NonNull
    public final Group speedPanel;
    @NonNull
    public final DrawableCenterView speedTest;
    @NonNull
    public final DrawableCenterView speedUp;
    @NonNull
    public final TextView tvConnectedTime;
    @NonNull
    public final TextView tvRegion;

    /**
     * Takes every looked-up view in lookup order. The parameters with no matching field
     * (availableTimeLabel, connectedSuccessContent, connectedSuccessPanel, guideline,
     * rewardLoadingText, vpnServerLabel) must exist but are not exposed.
     */
    private FragConnectedSuccessBinding(@NonNull FrameLayout rootView,
            @NonNull FrameLayout adContainer, @NonNull DrawableCenterView addTime,
            @NonNull TextView availableTimeLabel, @NonNull ImageView back,
            @NonNull TextView connectedSuccessContent,
            @NonNull ConstraintLayout connectedSuccessPanel, @NonNull Guideline guideline,
            @NonNull View mask, @NonNull ConstraintLayout rewardLoading,
            @NonNull TextView rewardLoadingText, @NonNull Group speedPanel,
            @NonNull DrawableCenterView speedTest, @NonNull DrawableCenterView speedUp,
            @NonNull TextView tvConnectedTime, @NonNull TextView tvRegion,
            @NonNull TextView vpnServerLabel) {
        this.rootView = rootView;
        this.adContainer = adContainer;
        this.addTime = addTime;
        this.back = back;
        this.mask = mask;
        this.rewardLoading = rewardLoading;
        this.speedPanel = speedPanel;
        this.speedTest = speedTest;
        this.speedUp = speedUp;
        this.tvConnectedTime = tvConnectedTime;
        this.tvRegion = tvRegion;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragConnectedSuccessBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View rootView = inflater.inflate(R.layout.frag_connected_success, parent, false);
        // parent must be non-null when attachToParent is true. Attaching happens before the
        // sixteen checks, so a later failure leaves the view attached.
        if (attachToParent) {
            parent.addView(rootView);
        }
        int id;
        missingId: {
            // Each step sets id and then looks it up. A break skips the return with id still
            // holding the failed ID. For example, if reward_loading is absent, the message names
            // reward_loading even though the earlier views were found.
            id = R.id.ad_container;
            FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
            if (adContainer == null) {
                break missingId;
            }

            id = R.id.add_time;
            DrawableCenterView addTime = ViewBindings.findChildViewById(rootView, id);
            if (addTime == null) {
                break missingId;
            }

            id = R.id.available_time_label;
            TextView availableTimeLabel = ViewBindings.findChildViewById(rootView, id);
            if (availableTimeLabel == null) {
                break missingId;
            }

            id = R.id.back;
            ImageView back = ViewBindings.findChildViewById(rootView, id);
            if (back == null) {
                break missingId;
            }

            id = R.id.connected_success_content;
            TextView connectedSuccessContent = ViewBindings.findChildViewById(rootView, id);
            if (connectedSuccessContent == null) {
                break missingId;
            }

            id = R.id.connected_success_panel;
            ConstraintLayout connectedSuccessPanel = ViewBindings.findChildViewById(rootView, id);
            if (connectedSuccessPanel == null) {
                break missingId;
            }

            id = R.id.guideline;
            // The Guideline is only checked for presence; it is a layout helper and no field keeps
            // it.
            Guideline guideline = ViewBindings.findChildViewById(rootView, id);
            if (guideline == null) {
                break missingId;
            }

            id = R.id.mask;
            View mask = ViewBindings.findChildViewById(rootView, id);
            if (mask == null) {
                break missingId;
            }

            id = R.id.reward_loading;
            ConstraintLayout rewardLoading = ViewBindings.findChildViewById(rootView, id);
            if (rewardLoading == null) {
                break missingId;
            }

            id = R.id.reward_loading_text;
            TextView rewardLoadingText = ViewBindings.findChildViewById(rootView, id);
            if (rewardLoadingText == null) {
                break missingId;
            }

            id = R.id.speed_panel;
            Group speedPanel = ViewBindings.findChildViewById(rootView, id);
            if (speedPanel == null) {
                break missingId;
            }

            id = R.id.speed_test;
            DrawableCenterView speedTest = ViewBindings.findChildViewById(rootView, id);
            if (speedTest == null) {
                break missingId;
            }

            id = R.id.speed_up;
            DrawableCenterView speedUp = ViewBindings.findChildViewById(rootView, id);
            if (speedUp == null) {
                break missingId;
            }

            id = R.id.tv_connected_time;
            TextView tvConnectedTime = ViewBindings.findChildViewById(rootView, id);
            if (tvConnectedTime == null) {
                break missingId;
            }

            id = R.id.tv_region;
            TextView tvRegion = ViewBindings.findChildViewById(rootView, id);
            if (tvRegion == null) {
                break missingId;
            }

            id = R.id.vpn_server_label;
            TextView vpnServerLabel = ViewBindings.findChildViewById(rootView, id);
            if (vpnServerLabel == null) {
                break missingId;
            }

            // Argument order must match the constructor's parameter order exactly. Several
            // arguments share a type (TextView, DrawableCenterView), so swapping two would still
            // compile but bind the wrong view.
            return new FragConnectedSuccessBinding((FrameLayout) rootView, adContainer, addTime,
                    availableTimeLabel, back, connectedSuccessContent, connectedSuccessPanel,
                    guideline, mask, rewardLoading, rewardLoadingText, speedPanel, speedTest, speedUp,
                    tvConnectedTime, tvRegion, vpnServerLabel);
        }
        // Reached only by a break. getResourceName turns the int ID into its package:type/name
        // form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
