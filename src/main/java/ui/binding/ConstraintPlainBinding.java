/*
 * Wraps the root of the activity_sos_notice layout as a ConstraintLayout, with no child
 * references. The inflate overloads inflate that layout and hand the root to bind; bind can also
 * wrap a root obtained some other way.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.valrira.iot.R;

public final class ConstraintPlainBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ConstraintPlainBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConstraintPlainBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ConstraintPlainBinding((ConstraintLayout) rootView);
  }

  @NonNull
  public static ConstraintPlainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConstraintPlainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand after inflation, so when attachToParent is true the parent must
    // be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_sos_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
