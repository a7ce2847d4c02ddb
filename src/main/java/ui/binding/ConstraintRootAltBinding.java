/*
 * Wraps the root of the activity_alarm_setting layout as a ConstraintLayout and exposes nothing
 * else. inflate builds the view and delegates to bind, which rejects null and casts. The only
 * failures are therefore a null root or a root of another type.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.valrira.iot.R;

public final class ConstraintRootAltBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ConstraintRootAltBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConstraintRootAltBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ConstraintRootAltBinding((ConstraintLayout) rootView);
  }

  @NonNull
  public static ConstraintRootAltBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConstraintRootAltBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_alarm_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
