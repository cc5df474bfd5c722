/*
 * Binds the activity_application layout, whose FrameLayout root serves as both the root view and
 * the container field.
 */
package hu.mivador.menedekes.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import hu.mivador.menedekes.R;

import java.util.Objects;

public final class ActivityApplicationBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final FrameLayout container;

  private ActivityApplicationBinding(FrameLayout rootView,
      FrameLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static ActivityApplicationBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityApplicationBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so parent only supplies layout parameters. If attachToParent is
    // true the view is added below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_application, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityApplicationBinding bind(View rootView) {
    // A null rootView throws NullPointerException with the message rootView. A root that is not a
    // FrameLayout fails the cast with ClassCastException.
    Objects.requireNonNull(rootView, "rootView");

    FrameLayout container = (FrameLayout) rootView;

    return new ActivityApplicationBinding((FrameLayout) rootView, container);
  }
}
