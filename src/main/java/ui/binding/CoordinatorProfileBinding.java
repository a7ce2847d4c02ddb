/*
 * Binds the activity_profile layout, whose root is a CoordinatorLayout, to typed references for an
 * avatar image, two edit fields and a text label. The inflate overloads inflate the layout and
 * pass its root to bind. bind requires nine child ids, among them a hint label and four
 * RelativeLayout rows that are checked for presence but not exposed as fields, so a layout lacking
 * any of them cannot be bound.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import com.valrira.iot.R;

import viewbinding.ViewBindings;

public final class CoordinatorProfileBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CircleImageView avatar;

  /**
   * firstEdit holds et_nickname and secondEdit holds et_realname.
   */
  @NonNull
  public final AppCompatEditText firstEdit;

  @NonNull
  public final AppCompatEditText secondEdit;

  /**
   * Holds tv_mobile, the last id bind searches.
   */
  @NonNull
  public final AppCompatTextView label;

  private CoordinatorProfileBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CircleImageView avatar, @NonNull AppCompatEditText firstEdit,
      @NonNull AppCompatEditText secondEdit, @NonNull AppCompatTextView hint,
      @NonNull RelativeLayout rowOne, @NonNull RelativeLayout rowTwo,
      @NonNull RelativeLayout rowThree, @NonNull RelativeLayout rowFour,
      @NonNull AppCompatTextView label) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.firstEdit = firstEdit;
    this.secondEdit = secondEdit;
    this.label = label;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CoordinatorProfileBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each lookup overwrites id before searching, so when a break leaves this block, id names the
    // view that failed. For example, if avatar and et_nickname are found but et_realname is
    // missing, the message names et_realname and none of the six later ids are searched.
    missingId: {
      id = R.id.avatar;
      CircleImageView avatar = (CircleImageView) ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.et_nickname;
      AppCompatEditText firstEdit = (AppCompatEditText) ViewBindings.findChildViewById(rootView, id);
      if (firstEdit == null) {
        break missingId;
      }

      id = R.id.et_realname;
      AppCompatEditText secondEdit = (AppCompatEditText) ViewBindings.findChildViewById(rootView, id);
      if (secondEdit == null) {
        break missingId;
      }

      // This lookup and the four row lookups below only guard the layout's shape: their views go
      // to the constructor but cannot be reached from the binding afterwards.
      id = R.id.hint;
      AppCompatTextView hint = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (hint == null) {
        break missingId;
      }

      id = R.id.rl_avatar;
      RelativeLayout rowOne = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rowOne == null) {
        break missingId;
      }

      id = R.id.rl_mobile;
      RelativeLayout rowTwo = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rowTwo == null) {
        break missingId;
      }

      id = R.id.rl_nickname;
      RelativeLayout rowThree = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rowThree == null) {
        break missingId;
      }

      id = R.id.rl_realname;
      RelativeLayout rowFour = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rowFour == null) {
        break missingId;
      }

      id = R.id.tv_mobile;
      AppCompatTextView label = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is some other layout type.
      return new CoordinatorProfileBinding((CoordinatorLayout) rootView, avatar, firstEdit,
          secondEdit, hint, rowOne, rowTwo, rowThree, rowFour, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static CoordinatorProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CoordinatorProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent to the inflater lets it produce layout params for the root. A true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
