/*
 * Binds the activity_login layout, a LinearLayout root, to typed references for a button, a
 * checkbox, two edit fields and four text labels. The inflate overloads inflate the layout and
 * pass its root to bind. bind resolves all eight children in order and either returns a complete
 * binding or throws naming the first id it failed to find.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.valrira.iot.R;

import viewbinding.ViewBindings;

public final class LinearFormBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the view with id btn_login.
   */
  @NonNull
  public final AppCompatButton button;

  @NonNull
  public final AppCompatCheckBox checkBox;

  /**
   * firstEdit holds et_mobile and secondEdit holds et_password.
   */
  @NonNull
  public final AppCompatEditText firstEdit;

  @NonNull
  public final AppCompatEditText secondEdit;

  /**
   * labelOne to labelFour hold tv_forget, tv_privacy, tv_register and tv_terms, in that order.
   */
  @NonNull
  public final AppCompatTextView labelOne;

  @NonNull
  public final AppCompatTextView labelTwo;

  @NonNull
  public final AppCompatTextView labelThree;

  @NonNull
  public final AppCompatTextView labelFour;

  private LinearFormBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton button,
      @NonNull AppCompatCheckBox checkBox, @NonNull AppCompatEditText firstEdit,
      @NonNull AppCompatEditText secondEdit, @NonNull AppCompatTextView labelOne,
      @NonNull AppCompatTextView labelTwo, @NonNull AppCompatTextView labelThree,
      @NonNull AppCompatTextView labelFour) {
    this.rootView = rootView;
    this.button = button;
    this.checkBox = checkBox;
    this.firstEdit = firstEdit;
    this.secondEdit = secondEdit;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.labelThree = labelThree;
    this.labelFour = labelFour;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinearFormBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each step sets id before the search, so a break leaves the failing id behind. For instance,
    // if only tv_register is missing, the first six lookups succeed, the seventh breaks, and
    // tv_terms is never searched.
    missingId: {
      id = R.id.btn_login;
      AppCompatButton button = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.cb_agree;
      // The cast assumes the view under cb_agree is an AppCompatCheckBox; another type throws
      // ClassCastException instead of the missing-view error.
      AppCompatCheckBox checkBox = (AppCompatCheckBox) ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.et_mobile;
      AppCompatEditText firstEdit = (AppCompatEditText) ViewBindings.findChildViewById(rootView, id);
      if (firstEdit == null) {
        break missingId;
      }

      id = R.id.et_password;
      AppCompatEditText secondEdit = (AppCompatEditText) ViewBindings.findChildViewById(rootView, id);
      if (secondEdit == null) {
        break missingId;
      }

      id = R.id.tv_forget;
      AppCompatTextView labelOne = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (labelOne == null) {
        break missingId;
      }

      id = R.id.tv_privacy;
      AppCompatTextView labelTwo = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (labelTwo == null) {
        break missingId;
      }

      id = R.id.tv_register;
      AppCompatTextView labelThree = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (labelThree == null) {
        break missingId;
      }

      id = R.id.tv_terms;
      AppCompatTextView labelFour = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (labelFour == null) {
        break missingId;
      }

      // Every field is set from a lookup that was checked for null, so a returned binding never
      // has a null view.
      return new LinearFormBinding((LinearLayout) rootView, button, checkBox, firstEdit, secondEdit,
          labelOne, labelTwo, labelThree, labelFour);
    }
    // getResourceName gives the full resource name for the message, and throws if id is not
    // defined in these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static LinearFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LinearFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached by the inflater, so bind always sees the layout's root. A true attachToParent
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
