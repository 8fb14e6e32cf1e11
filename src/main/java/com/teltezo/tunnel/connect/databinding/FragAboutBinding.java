/*
 * Binds the frag_about layout, checking four text views by ID and keeping three of them as fields.
 * inflate may attach the root to a parent and then runs the lookups in order. The first missing
 * view throws with that view's resource name, and getRoot returns the ConstraintLayout root.
 */
package com.teltezo.tunnel.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltezo.tunnel.connect.R;

public final class FragAboutBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final TextView aboutPolicy;
    @NonNull
    public final TextView aboutVersion;
    @NonNull
    public final TextView changePolicy;

    /**
     * inflate verifies that aboutHeader exists and passes it in, but no field keeps it.
     */
    private FragAboutBinding(@NonNull ConstraintLayout rootView, @NonNull TextView aboutHeader,
            @NonNull TextView aboutPolicy, @NonNull TextView aboutVersion,
            @NonNull TextView changePolicy) {
        this.rootView = rootView;
        this.aboutPolicy = aboutPolicy;
        this.aboutVersion = aboutVersion;
        this.changePolicy = changePolicy;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragAboutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater always gets false for attaching, so the parent only supplies layout params.
        // Attaching is done by hand below.
        View rootView = inflater.inflate(R.layout.frag_about, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null or this call throws
            // NullPointerException. The view is added before the child lookups, so a later
            // missing-ID failure leaves it attached.
            parent.addView(rootView);
        }
        int id;
        missingId: {
            // Lookup order matters only for the error: if two views are missing, the message names
            // the earlier one, starting with about_header.
            id = R.id.about_header;
            TextView aboutHeader = ViewBindings.findChildViewById(rootView, id);
            if (aboutHeader == null) {
                break missingId;
            }

            id = R.id.about_policy;
            TextView aboutPolicy = ViewBindings.findChildViewById(rootView, id);
            if (aboutPolicy == null) {
                break missingId;
            }

            id = R.id.about_version;
            TextView aboutVersion = ViewBindings.findChildViewById(rootView, id);
            if (aboutVersion == null) {
                break missingId;
            }

            id = R.id.change_policy;
            TextView changePolicy = ViewBindings.findChildViewById(rootView, id);
            if (changePolicy == null) {
                break missingId;
            }

            return new FragAboutBinding((ConstraintLayout) rootView, aboutHeader, aboutPolicy,
                    aboutVersion, changePolicy);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
