/*
 * Binds the activity_device layout, a CoordinatorLayout root holding a button, a RecyclerView and
 * a SmartRefreshLayout. The inflate overloads inflate the layout and pass the root to bind. bind
 * resolves the three children in order and throws naming the first missing one.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.valrira.iot.R;

import viewbinding.ViewBindings;

public final class CoordinatorRefreshBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppCompatButton button;

  /**
   * Holds the view with id rv_devices.
   */
  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Holds the view with id refresh_layout; LinearListBinding looks up the same id in its own
   * layout.
   */
  @NonNull
  public final SmartRefreshLayout refreshLayout;

  private CoordinatorRefreshBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppCompatButton button, @NonNull RecyclerView recyclerView,
      @NonNull SmartRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.button = button;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CoordinatorRefreshBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Search order is btn_add, rv_devices, refresh_layout. If rv_devices is missing, id holds its
    // value at the break, and getResourceName below reports that name.
    missingId: {
      id = R.id.btn_add;
      AppCompatButton button = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.rv_devices;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      // The cast assumes the view under refresh_layout is a SmartRefreshLayout. Any other type
      // throws ClassCastException rather than taking the missing-view path.
      SmartRefreshLayout refreshLayout =
          (SmartRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      return new CoordinatorRefreshBinding((CoordinatorLayout) rootView, button, recyclerView,
          refreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static CoordinatorRefreshBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CoordinatorRefreshBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind receives the inflated root rather than parent.
    View root = inflater.inflate(R.layout.activity_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
