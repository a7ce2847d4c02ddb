/*
 * Binds the activity_pwd layout, a LinearLayout root, to typed references for three buttons, three
 * edit fields and two LinearLayoutCompat containers. The inflate overloads inflate the layout and
 * hand its root to bind. bind searches eleven ids in a fixed order and builds the binding only if
 * all of them are present. Three text labels are among the required ids but are not exposed as
 * fields, so removing any of them from the layout makes binding fail.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.valrira.iot.R;

import viewbinding.ViewBindings;

public final class LinearButtonsBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * buttonOne, buttonTwo and buttonThree hold btn_code, btn_confirm and btn_next, in that order.
   */
  @NonNull
  public final AppCompatButton buttonOne;

  @NonNull
  public final AppCompatButton buttonTwo;

  @NonNull
  public final AppCompatButton buttonThree;

  /**
   * fieldOne, fieldTwo and fieldThree hold et_code, et_mobile and et_password.
   */
  @NonNull
  public final AppCompatEditText fieldOne;

  @NonNull
  public final AppCompatEditText fieldTwo;

  @NonNull
  public final AppCompatEditText fieldThree;

  /**
   * containerOne holds ll_mobile and containerTwo holds ll_password.
   */
  @NonNull
  public final LinearLayoutCompat containerOne;

  @NonNull
  public final LinearLayoutCompat containerTwo;

  private LinearButtonsBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton buttonOne, @NonNull AppCompatButton buttonTwo,
      @NonNull AppCompatButton buttonThree, @NonNull AppCompatEditText fieldOne,
      @NonNull AppCompatEditText fieldTwo, @NonNull AppCompatEditText fieldThree,
      @NonNull LinearLayoutCompat containerOne, @NonNull LinearLayoutCompat containerTwo,
      @NonNull AppCompatTextView labelOne, @NonNull AppCompatTextView labelTwo,
      @NonNull AppCompatTextView labelThree) {
    this.rootView = rootView;
    this.buttonOne = buttonOne;
    this.buttonTwo = buttonTwo;
    this.buttonThree = buttonThree;
    this.fieldOne = fieldOne;
    this.fieldTwo = fieldTwo;
    this.fieldThree = fieldThree;
    this.containerOne = containerOne;
    this.containerTwo = containerTwo;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinearButtonsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // The order of lookups decides which id is reported. With both et_code and ll_password absent,
    // et_code is searched first, so the exception names it and the search stops there.
    missingId: {
      id = R.id.btn_code;
      AppCompatButton buttonOne = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (buttonOne == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      AppCompatButton buttonTwo = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (buttonTwo == null) {
        break missingId;
      }

      id = R.id.btn_next;
      AppCompatButton buttonThree = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (buttonThree == null) {
        break missingId;
      }

      id = R.id.et_code;
      AppCompatEditText fieldOne = (AppCompatEditText) ViewBindings.findChildViewById(rootView, id);
      if (fieldOne == null) {
        break missingId;
      }

      id = R.id.et_mobile;
      AppCompatEditText fieldTwo = (AppCompatEditText) ViewBindings.findChildViewById(rootView, id);
      if (fieldTwo == null) {
        break missingId;
      }

      id = R.id.et_password;
      AppCompatEditText fieldThree = (AppCompatEditText) ViewBindings.findChildViewById(rootView, id);
      if (fieldThree == null) {
        break missingId;
      }

      id = R.id.ll_mobile;
      LinearLayoutCompat containerOne =
          (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (containerOne == null) {
        break missingId;
      }

      id = R.id.ll_password;
      LinearLayoutCompat containerTwo =
          (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (containerTwo == null) {
        break missingId;
      }

      // This label lookup and the two after it only confirm the views exist; the constructor
      // receives them but keeps no reference.
      id = R.id.tv_code_tip;
      AppCompatTextView labelOne = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (labelOne == null) {
        break missingId;
      }

      id = R.id.tv_mobile;
      AppCompatTextView labelTwo = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (labelTwo == null) {
        break missingId;
      }

      id = R.id.tv_password_tip;
      AppCompatTextView labelThree = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (labelThree == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout, even after all
      // eleven children were found.
      return new LinearButtonsBinding((LinearLayout) rootView, buttonOne, buttonTwo, buttonThree,
          fieldOne, fieldTwo, fieldThree, containerOne, containerTwo, labelOne, labelTwo,
          labelThree);
    }
    // Reached only through a break, so id holds the value set just before the failing lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static LinearButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root is inflated without container layout params and left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LinearButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but attachToRoot false gives the root layout params from parent, while
    // keeping it detached until the addView below.
    View root = inflater.inflate(R.layout.activity_pwd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
