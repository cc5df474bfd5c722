/*
 * Binds the activity_main layout, exposing its FrameLayout root both through getRoot and as the
 * container field.
 */
package hu.mivador.menedekes.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import hu.mivador.menedekes.R;

import java.util.Objects;

public final class ActivityMainBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final FrameLayout container;

  private ActivityMainBinding(FrameLayout rootView, FrameLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static ActivityMainBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityMainBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater returns the layout's own root because attachToRoot is false. Passing
    // attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityMainBinding bind(View rootView) {
    Objects.requireNonNull(rootView, "rootView");

    // container is the root view itself, not a child of it, so both fields refer to one view.
    FrameLayout container = (FrameLayout) rootView;

    return new ActivityMainBinding((FrameLayout) rootView, container);
  }
}
