/*
 * Reports to a ScrollStateListener whether a CoordinatorLayout's app bar is fully expanded or
 * fully collapsed. applyScrollBehavior acts only on CoordinatorLayout views: it disables nested
 * scrolling on the kernel's refresh layout, then passes the coordinator to bindAppBarListeners.
 * That method attaches an offset listener to every direct AppBarLayout child. Each offset change
 * is turned into two edge flags for the listener.
 */
package app.ui.appbar;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import app.ui.scroll.ScrollStateListener;

import com.scwang.smart.refresh.layout.api.RefreshKernel;

/**
 * 协调器 AppBarLayout 处理
 */
public class AppBarScrollHelper {

    /**
     * 若视图为 CoordinatorLayout，则监听其中 AppBarLayout 的偏移
     */
    public static void applyScrollBehavior(View view, RefreshKernel kernel, ScrollStateListener listener) {
        try {
            if (view instanceof CoordinatorLayout) {
                // Nested scrolling is turned off only for coordinator views; for any other view
                // the refresh layout's setting is left unchanged.
                kernel.getRefreshLayout().setEnableNestedScroll(false);

                ViewGroup coordinatorLayout = (ViewGroup) view;
                bindAppBarListeners(coordinatorLayout, listener);
            }
        } catch (Throwable e) {
            // Any failure, from the kernel or from registering listeners, is printed and
            // swallowed, so the caller carries on.
            e.printStackTrace();
        }
    }

    private static void bindAppBarListeners(ViewGroup coordinatorLayout, ScrollStateListener listener) {
        // 根据 AppBarLayout 偏移判断是否处于顶部或底部
        for (int i = coordinatorLayout.getChildCount() - 1; i >= 0; i--) {
            final View child = coordinatorLayout.getChildAt(i);
            if (child instanceof AppBarLayout) {
                ((AppBarLayout) child).addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                    @Override
                    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                        // The offset is 0 when the bar is fully expanded and drops toward minus
                        // the total scroll range as it collapses. With a range of 200, offset 0
                        // gives first true and last false, while offset -200 gives first false and
                        // last true.
                        boolean isFirstOk = verticalOffset >= 0;
                        boolean isLastOk = appBarLayout.getTotalScrollRange() + verticalOffset <= 0;
                        listener.onEdgeStateChanged(isFirstOk, isLastOk);
                    }
                });
            }
        }
    }
}
