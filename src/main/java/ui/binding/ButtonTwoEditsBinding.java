/*
 * Gives typed access to the views of the activity_change_pwd layout, whose root is a
 * ConstraintLayout. Both inflate overloads end in bind, and bind can also wrap a root inflated
 * elsewhere. bind resolves each child once, so callers read the public fields instead of searching
 * the view tree again.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.valrira.iot.R;

import viewbinding.ViewBindings;

public final class ButtonTwoEditsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton button;

  /**
   * Holds the view with id et_new_pwd; secondEdit holds et_old_pwd.
   */
  @NonNull
  public final AppCompatEditText firstEdit;

  @NonNull
  public final AppCompatEditText secondEdit;

  private ButtonTwoEditsBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton button,
      @NonNull AppCompatEditText firstEdit, @NonNull AppCompatEditText secondEdit) {
    this.rootView = rootView;
    this.button = button;
    this.firstEdit = firstEdit;
    this.secondEdit = secondEdit;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonTwoEditsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // The first lookup that returns null leaves this block with id still naming that view. So if
    // et_new_pwd is absent, the message reports it and et_old_pwd is never searched.
    missingId: {
      id = R.id.btn_change;
      AppCompatButton button = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.et_new_pwd;
      AppCompatEditText firstEdit = (AppCompatEditText) ViewBindings.findChildViewById(rootView, id);
      if (firstEdit == null) {
        break missingId;
      }

      id = R.id.et_old_pwd;
      AppCompatEditText secondEdit = (AppCompatEditText) ViewBindings.findChildViewById(rootView, id);
      if (secondEdit == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout, even when every child was
      // found.
      return new ButtonTwoEditsBinding((ConstraintLayout) rootView, button, firstEdit, secondEdit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ButtonTwoEditsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonTwoEditsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching still gives the root layout params from parent.
    // Because attaching happens afterwards, a true attachToParent with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.activity_change_pwd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
