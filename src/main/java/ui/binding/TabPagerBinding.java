/*
 * Binds the activity_main layout, a ConstraintLayout root holding a CommonTabLayout and a
 * ViewPager2. The inflate overloads inflate the layout and pass its root to bind, which finds both
 * children and throws naming the first missing id.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.flyco.tablayout.CommonTabLayout;

import com.valrira.iot.R;

import viewbinding.ViewBindings;

public final class TabPagerBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the view with id tab_layout; pager holds view_pager.
   */
  @NonNull
  public final CommonTabLayout tabLayout;

  @NonNull
  public final ViewPager2 pager;

  private TabPagerBinding(@NonNull ConstraintLayout rootView, @NonNull CommonTabLayout tabLayout,
      @NonNull ViewPager2 pager) {
    this.rootView = rootView;
    this.tabLayout = tabLayout;
    this.pager = pager;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabPagerBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // tab_layout is searched first, so when it is missing, view_pager is not looked up and the
    // message names tab_layout.
    missingId: {
      id = R.id.tab_layout;
      CommonTabLayout tabLayout = (CommonTabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 pager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // Reached only when both lookups returned non-null views; the root must still be a
      // ConstraintLayout or the cast throws.
      return new TabPagerBinding((ConstraintLayout) rootView, tabLayout, pager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static TabPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent for layout params but not attached. The addView below attaches it
    // when requested and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
