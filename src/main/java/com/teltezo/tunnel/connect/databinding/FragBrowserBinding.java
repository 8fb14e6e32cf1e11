/*
 * Binds the frag_browser layout to its single WebView. inflate optionally attaches the root to a
 * parent and finds the web view by ID. If the view is missing it throws a NullPointerException
 * naming that resource; otherwise it wraps both views.
 */
package com.teltezo.tunnel.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltezo.tunnel.connect.R;

public final class FragBrowserBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final WebView webView;

    private FragBrowserBinding(@NonNull ConstraintLayout rootView, @NonNull WebView webView) {
        this.rootView = rootView;
        this.webView = webView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragBrowserBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View rootView = inflater.inflate(R.layout.frag_browser, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        // With only one required child, the check is written inline and needs no labeled block.
        int id = R.id.web_view;
        WebView webView = ViewBindings.findChildViewById(rootView, id);
        if (webView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(id)));
        }
        // The root cast assumes the layout's top element is a ConstraintLayout; any other type
        // throws ClassCastException.
        return new FragBrowserBinding((ConstraintLayout) rootView, webView);
    }
}
