/*
 * Binds the rv_faq layout so callers can reach its content and title text views as fields after
 * one inflate. inflate builds the view tree without attaching it, finds each child by id and
 * returns a binding, or throws naming the first id it could not find.
 */
package com.teltezo.tunnel.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltezo.tunnel.connect.R;

public final class RvFaqBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final TextView rvFaqContent;

  public final TextView rvFaqTitle;

  private RvFaqBinding(ConstraintLayout rootView, TextView rvFaqContent,
      TextView rvFaqTitle) {
    this.rootView = rootView;
    this.rvFaqContent = rvFaqContent;
    this.rvFaqTitle = rvFaqTitle;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  public static RvFaqBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    // attachToRoot is false, so parent only supplies layout params and the caller must add the
    // returned root itself.
    View rootView = inflater.inflate(R.layout.rv_faq, parent, false);
    int id;
    // The labelled block lets each failed lookup jump to the shared error path with id still
    // holding the id that failed. For example, if rv_faq_title is absent, the exception names
    // rv_faq_title.
    missingId: {
      id = R.id.rv_faq_content;
      TextView rvFaqContent = ViewBindings.findChildViewById(rootView, id);
      if (rvFaqContent == null) {
        break missingId;
      }

      id = R.id.rv_faq_title;
      TextView rvFaqTitle = ViewBindings.findChildViewById(rootView, id);
      if (rvFaqTitle == null) {
        break missingId;
      }

      return new RvFaqBinding((ConstraintLayout) rootView, rvFaqContent, rvFaqTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
