/*
 * Wraps the root of the activity_message layout, a ConstraintLayout with no child views exposed.
 * Either inflate overload inflates the layout and passes its root to bind, which only checks for
 * null and casts.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.valrira.iot.R;

public final class ConstraintEmptyBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ConstraintEmptyBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConstraintEmptyBinding bind(@NonNull View rootView) {
    // The check is explicit because the annotation alone does not stop a null at run time. A root
    // that is not a ConstraintLayout fails in the cast below instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ConstraintEmptyBinding((ConstraintLayout) rootView);
  }

  @NonNull
  public static ConstraintEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConstraintEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
