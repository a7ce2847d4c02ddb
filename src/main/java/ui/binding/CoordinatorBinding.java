/*
 * Binds the views of the coordinator layout to typed fields so callers can use them without
 * repeated lookups. inflate creates the layout detached, attaches it to the parent when asked,
 * then hands it to bind. bind looks up each required child by ID in a fixed order and either
 * builds the binding or throws an exception naming the first missing ID.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.valrira.iot.R;
import com.valrira.iot.widget.RoundProgress;

import devlight.io.library.ntb.NavigationTabBar;

import viewbinding.ViewBindings;

public final class CoordinatorBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView header;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final NavigationTabBar ntb;

  @NonNull
  public final RoundProgress progressRing;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwitchCompat s;

  @NonNull
  public final AppCompatTextView text1;

  @NonNull
  public final AppCompatTextView text2;

  private CoordinatorBinding(@NonNull CoordinatorLayout rootView,
                             @NonNull ImageView image, @NonNull ImageView header,
                             @NonNull LinearLayout content, @NonNull NavigationTabBar ntb,
                             @NonNull RoundProgress progressRing, @NonNull RecyclerView recyclerView,
                             @NonNull SwitchCompat s, @NonNull AppCompatTextView text1,
                             @NonNull AppCompatTextView text2) {
    this.rootView = rootView;
    this.header = header;
    this.content = content;
    this.ntb = ntb;
    this.progressRing = progressRing;
    this.recyclerView = recyclerView;
    this.s = s;
    this.text1 = text1;
    this.text2 = text2;
  }

  @NonNull
  public CoordinatorLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static CoordinatorBinding inflate(@NonNull LayoutInflater inflater,
                                           @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false so the parent only supplies layout parameters;
    // attaching is done by hand below, so the view passed to bind is the inflated root and not the
    // parent.
    View root = inflater.inflate(R.layout.coordinator, parent, false);
    // A true flag with a null parent fails with a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CoordinatorBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id before searching, so a break leaves id holding the first ID that was
    // not found; the labelled block gives every failed lookup one shared exit.
    missingId: {
      // Lookup order decides which ID is reported when several are missing: image is checked
      // first, text2 last.
      id = R.id.image;
      ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.header;
      ImageView header = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.content;
      LinearLayout content = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.ntb;
      NavigationTabBar ntb = (NavigationTabBar) ViewBindings.findChildViewById(rootView, id);
      if (ntb == null) {
        break missingId;
      }

      id = R.id.progressRing;
      RoundProgress progressRing = (RoundProgress) ViewBindings.findChildViewById(rootView, id);
      if (progressRing == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.s;
      SwitchCompat s = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (s == null) {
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

      // Reached only when every lookup succeeded; the cast throws ClassCastException if the given
      // root is not a CoordinatorLayout.
      return new CoordinatorBinding((CoordinatorLayout) rootView, image, header, content,
              ntb, progressRing, recyclerView, s, text1, text2);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for a readable
    // message, so a missing ntb view is reported by that entry name rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
