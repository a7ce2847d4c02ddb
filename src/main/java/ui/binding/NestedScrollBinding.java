/*
 * Binds the views of the nestedscroll layout to typed fields for direct use by callers. inflate
 * creates the layout detached from any parent, optionally attaches it, and passes it to bind. bind
 * looks up nineteen required children by ID, stopping at the first one missing and throwing an
 * exception that names it. When all are found, the root is cast to NestedScrollView and the found
 * views are passed to the private constructor, which assigns the public fields from them.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;

import com.valrira.iot.R;

import de.hdodenhof.circleimageview.CircleImageView;

import viewbinding.ViewBindings;

public final class NestedScrollBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final CircleImageView avatar;

  @NonNull
  public final AppCompatButton b1;

  @NonNull
  public final LinearLayout content;

  /**
   * i1 through i7 are separate RelativeLayout children, each one required by bind.
   */
  @NonNull
  public final RelativeLayout i1;

  @NonNull
  public final RelativeLayout i2;

  @NonNull
  public final RelativeLayout i3;

  @NonNull
  public final RelativeLayout i4;

  @NonNull
  public final RelativeLayout i5;

  @NonNull
  public final RelativeLayout i6;

  @NonNull
  public final RelativeLayout i7;

  @NonNull
  public final AppCompatTextView text1;

  @NonNull
  public final AppCompatTextView text2;

  @NonNull
  public final AppCompatTextView text3;

  @NonNull
  public final AppCompatTextView text4;

  /**
   * Parameters follow bind's argument order, not its lookup order: text5 comes before text1, and i
   * sits between i1 and i2. Because many parameters share a type, swapping two positions still
   * compiles and silently binds the wrong view.
   */
  private NestedScrollBinding(@NonNull NestedScrollView rootView, @NonNull ImageView flag,
                              @NonNull CircleImageView avatar, @NonNull ImageView drawerToggle,
                              @NonNull AppCompatButton b1, @NonNull LinearLayout content,
                              @NonNull LinearLayout imglistrow, @NonNull RelativeLayout i1,
                              @NonNull RelativeLayout i, @NonNull RelativeLayout i2,
                              @NonNull RelativeLayout i3, @NonNull RelativeLayout i4,
                              @NonNull RelativeLayout i5, @NonNull RelativeLayout i6,
                              @NonNull RelativeLayout i7, @NonNull AppCompatTextView text5,
                              @NonNull AppCompatTextView text1, @NonNull AppCompatTextView text2,
                              @NonNull AppCompatTextView text3, @NonNull AppCompatTextView text4) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.b1 = b1;
    this.content = content;
    this.i1 = i1;
    this.i2 = i2;
    this.i3 = i3;
    this.i4 = i4;
    this.i5 = i5;
    this.i6 = i6;
    this.i7 = i7;
    this.text1 = text1;
    this.text2 = text2;
    this.text3 = text3;
    this.text4 = text4;
  }

  @NonNull
  public NestedScrollView getRootView() {
    return rootView;
  }

  @NonNull
  public static NestedScrollBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the parent only supplies layout parameters and the view handed
    // to bind is the layout root, not the parent.
    View root = inflater.inflate(R.layout.nestedscroll, parent, false);
    // With attachToParent true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NestedScrollBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it holds the first ID not found; lookup runs
    // from flag to text5, which decides which ID is reported when several are missing.
    missingId: {
      id = R.id.flag;
      ImageView flag = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (flag == null) {
        break missingId;
      }

      id = R.id.avatar;
      // The cast fails with ClassCastException if the layout declares a different view type under
      // this ID.
      CircleImageView avatar = (CircleImageView) ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.drawerToggle;
      ImageView drawerToggle = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (drawerToggle == null) {
        break missingId;
      }

      id = R.id.b1;
      AppCompatButton b1 = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (b1 == null) {
        break missingId;
      }

      id = R.id.content;
      LinearLayout content = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.imglistrow;
      LinearLayout imglistrow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (imglistrow == null) {
        break missingId;
      }

      id = R.id.i1;
      RelativeLayout i1 = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (i1 == null) {
        break missingId;
      }

      id = R.id.i;
      // The views with IDs i and i1 are separate required lookups despite their similar names;
      // removing either from the layout makes bind throw.
      RelativeLayout i = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (i == null) {
        break missingId;
      }

      id = R.id.i2;
      RelativeLayout i2 = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (i2 == null) {
        break missingId;
      }

      id = R.id.i3;
      RelativeLayout i3 = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (i3 == null) {
        break missingId;
      }

      id = R.id.i4;
      RelativeLayout i4 = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (i4 == null) {
        break missingId;
      }

      id = R.id.i5;
      RelativeLayout i5 = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (i5 == null) {
        break missingId;
      }

      id = R.id.i6;
      RelativeLayout i6 = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (i6 == null) {
        break missingId;
      }

      id = R.id.i7;
      RelativeLayout i7 = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (i7 == null) {
        break missingId;
      }

      id = R.id.text1;
      AppCompatTextView text1 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = R.id.text2;
      AppCompatTextView text2 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (text2 == null) {
        break missingId;
      }

      id = R.id.text3;
      AppCompatTextView text3 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (text3 == null) {
        break missingId;
      }

      id = R.id.text4;
      AppCompatTextView text4 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (text4 == null) {
        break missingId;
      }

      id = R.id.text5;
      AppCompatTextView text5 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (text5 == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups found a view; the cast throws ClassCastException if
      // rootView is not a NestedScrollView.
      return new NestedScrollBinding((NestedScrollView) rootView, flag, avatar, drawerToggle, b1,
              content, imglistrow, i1, i, i2, i3, i4, i5, i6, i7, text5, text1, text2, text3, text4);
    }
    // The resource entry name makes the message readable instead of a raw integer ID;
    // getResourceName itself throws if id has no resource entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
