/*
 * Binds the frag_faq layout to its one RecyclerView. inflate optionally adds the root to a parent
 * and requires faq_rv to be present, throwing a NullPointerException that names the resource when
 * it is not. getRoot returns the ConstraintLayout root.
 */
package com.teltezo.tunnel.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltezo.tunnel.connect.R;

public final class FragFaqBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final RecyclerView faqRv;

    private FragFaqBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView faqRv) {
        this.rootView = rootView;
        this.faqRv = faqRv;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragFaqBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View rootView = inflater.inflate(R.layout.frag_faq, parent, false);
        // parent must be non-null if attachToParent is true, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(rootView);
        }
        int id = R.id.faq_rv;
        RecyclerView faqRv = ViewBindings.findChildViewById(rootView, id);
        if (faqRv == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(id)));
        }
        // The root cast requires the layout's top element to be a ConstraintLayout, or it throws
        // ClassCastException.
        return new FragFaqBinding((ConstraintLayout) rootView, faqRv);
    }
}
