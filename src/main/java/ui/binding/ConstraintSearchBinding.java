/*
 * Binds the activity_sos layout, a ConstraintLayout root holding an edit field, an image, two
 * RelativeLayout containers and two text labels. The inflate overloads inflate that layout and
 * call bind. bind searches six ids in order and either returns a binding with every view resolved
 * or throws naming the first id it could not find.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.valrira.iot.R;

import viewbinding.ViewBindings;

public final class ConstraintSearchBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText editText;

  @NonNull
  public final ImageView imageView;

  /**
   * Holds the view with id rl_device. bind also requires the rl_address container, but no field
   * keeps it.
   */
  @NonNull
  public final RelativeLayout searchContainer;

  /**
   * labelOne holds tv_device and labelTwo holds tv_address.
   */
  @NonNull
  public final AppCompatTextView labelOne;

  @NonNull
  public final AppCompatTextView labelTwo;

  private ConstraintSearchBinding(@NonNull ConstraintLayout rootView, @NonNull EditText editText,
      @NonNull ImageView imageView, @NonNull RelativeLayout containerOne,
      @NonNull RelativeLayout searchContainer, @NonNull AppCompatTextView labelOne,
      @NonNull AppCompatTextView labelTwo) {
    this.rootView = rootView;
    this.editText = editText;
    this.imageView = imageView;
    this.searchContainer = searchContainer;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConstraintSearchBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Ids are searched in the order et_content, iv_pic, rl_address, rl_device, tv_device,
    // tv_address. A break skips the remaining lookups and the return, so only one missing id is
    // reported even when several are absent.
    missingId: {
      id = R.id.et_content;
      EditText editText = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.iv_pic;
      ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.rl_address;
      RelativeLayout containerOne = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (containerOne == null) {
        break missingId;
      }

      id = R.id.rl_device;
      RelativeLayout searchContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (searchContainer == null) {
        break missingId;
      }

      id = R.id.tv_device;
      AppCompatTextView labelOne = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (labelOne == null) {
        break missingId;
      }

      id = R.id.tv_address;
      AppCompatTextView labelTwo = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (labelTwo == null) {
        break missingId;
      }

      return new ConstraintSearchBinding((ConstraintLayout) rootView, editText, imageView,
          containerOne, searchContainer, labelOne, labelTwo);
    }
    // getResourceName turns the numeric id into its full resource name for the message, and itself
    // throws if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ConstraintSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConstraintSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned root is the layout's own view, not parent;
    // attachment then follows separately.
    View root = inflater.inflate(R.layout.activity_sos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
