/*
 * Unit tests for small shared helpers, run under Robolectric with the application context. They
 * cover an options map keyed by the image library's Option type, theme wrapping of a context, and
 * app-bar scroll wiring for a pull-to-refresh layout. They also cover parceling of a named point,
 * RSSI-to-distance conversion, scan-result equality, and click and background handling in a list
 * view holder. Each test builds its own objects and shares no state with another.
 */
package com.valrira.iot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcel;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bumptech.glide.load.Option;
import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshKernel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import app.device.DistanceCalculator;
import app.device.ScanResult;
import app.devicelist.DeviceViewHolder;
import app.model.LocationPoint;
import app.options.Options;
import app.ui.appbar.AppBarScrollHelper;
import ui.theme.ThemeUtils;

/** The public helper classes, as their callers use them. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void optionsKeepValuesFallBackToDefaultsCompareByEntriesAndFeedTheDigestInIndexOrder() throws Exception {
        List<String> fed = new ArrayList<>();
        // Each updater records "key=value" as text, so the list shows afterwards in which order
        // the digest was fed.
        Option<Integer> b = Option.disk("b", 1, (key, value, digest) -> fed.add(new String(key) + "=" + value));
        Option<Integer> a = Option.disk("a", 2, (key, value, digest) -> fed.add(new String(key) + "=" + value));
        Options options = new Options();
        assertEquals(Integer.valueOf(1), options.get(b));
        // Setting a to null stores an explicit null: the next get returns null, not a's default of
        // 2.
        options.set(b, 5).set(a, null);
        assertEquals(Integer.valueOf(5), options.get(b));
        assertNull(options.get(a));

        Options copy = new Options();
        copy.putAll(options);
        // Equality and hash code follow the entries, so a copy made with putAll stays equal until
        // one value differs.
        assertEquals(options, copy);
        assertEquals(options.hashCode(), copy.hashCode());
        copy.set(b, 6);
        assertNotEquals(options, copy);

        // the map orders its entries by the options' hashes: "a" before "b"
        options.updateDiskCacheKey(MessageDigest.getInstance("SHA-256"));
        assertEquals(List.of("a=null", "b=5"), fed);
    }

    @Test
    public void wrapWithStyleAppliesTheOverlayAndTheViewsThemeOnce() {
        // With no attributes and no default style, the same context comes back unwrapped.
        assertSame(context, ThemeUtils.wrapWithStyle(context, null, 0, 0));
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.theme, "@style/AppTheme").build();
        // The attributes carry a theme and the default style leads to an overlay. The result is a
        // ContextThemeWrapper holding that overlay, and the primary colour still resolves to the
        // app's value.
        Context themed = ThemeUtils.wrapWithStyle(context, attrs, 0, R.style.Widget_Design_TextInputLayout);
        assertEquals(R.style.ThemeOverlay_Design_TextInputEditText, ((ContextThemeWrapper) themed).getThemeResId());
        TypedValue primary = new TypedValue();
        assertTrue(themed.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true));
        assertEquals(context.getColor(R.color.colorPrimary), primary.data);
        // Wrapping again with the same style returns the same context, while another style yields
        // a new wrapper.
        assertSame(themed, ThemeUtils.wrapWithStyle(themed, null, 0, R.style.Widget_Design_TextInputLayout));
        assertNotSame(themed, ThemeUtils.wrapWithStyle(themed, null, 0, R.style.Widget_MaterialComponents_BottomAppBar_PrimarySurface));
    }

    /**
     * Exposes the kernel and the nested-scrolling flag, which SmartRefreshLayout keeps in
     * protected fields, so the helper can be called and its effect read.
     */
    static class Refresh extends SmartRefreshLayout {
        Refresh(Context context) {
            super(context);
        }

        RefreshKernel kernel() {
            return mKernel;
        }

        boolean nestedScroll() {
            return mEnableNestedScrolling;
        }
    }

    @Test
    public void applyScrollBehaviorReportsTheAppBarsEdgesInACoordinatorLayoutOnly() {
        Refresh refresh = new Refresh(context);
        // Outside a CoordinatorLayout, nested scrolling stays enabled.
        AppBarScrollHelper.applyScrollBehavior(new FrameLayout(context), refresh.kernel(), (first, last) -> { });
        assertTrue(refresh.nestedScroll());

        CoordinatorLayout coordinator = new CoordinatorLayout(context);
        AppBarLayout bar = new AppBarLayout(new ContextThemeWrapper(context, R.style.AppTheme));
        // The child needs the scroll flag, or the bar would have no scroll range and
        // setExpanded(false) could not collapse it.
        AppBarLayout.LayoutParams scrolling = new AppBarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100);
        scrolling.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        bar.addView(new TextView(context), scrolling);
        coordinator.addView(bar, new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        List<String> edges = new ArrayList<>();
        AppBarScrollHelper.applyScrollBehavior(coordinator, refresh.kernel(), (first, last) -> edges.add(first + "/" + last));
        assertFalse(refresh.nestedScroll());
        // Edges are reported as first/last. The expanded bar gives true/false, and after
        // collapsing without animation the last report is false/true.
        layout(coordinator);
        bar.setExpanded(false, false);
        layout(coordinator);
        assertEquals("true/false", edges.get(0));
        assertEquals("false/true", edges.get(edges.size() - 1));
    }

    /**
     * Measures and places the view at a fixed 400 by 800 pixels, because views built here are
     * never attached to a window and get no layout pass of their own.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 800);
    }

    @Test
    public void aLocationPointSurvivesAParcel() {
        Parcel parcel = Parcel.obtain();
        new LocationPoint("家", 31.25f, 121.5f).writeToParcel(parcel, 0);
        // Rewinding is needed, or the creator would start reading past the written data.
        parcel.setDataPosition(0);
        LocationPoint back = LocationPoint.CREATOR.createFromParcel(parcel);
        assertEquals("家", back.getName());
        // A zero delta works because 31.25 and 121.5 are exact as floats.
        assertEquals(31.25f, back.getLatitude(), 0f);
        assertEquals(121.5f, back.getLongitude(), 0f);
    }

    @Test
    public void distanceGrowsTenfoldEveryTwentyFiveDbAndScanResultsAreEqualByAddress() {
        // Per these asserts, -50 dBm maps to 1 m and -75 dBm to 10 m: being 25 dB weaker means ten
        // times farther.
        assertEquals(1.0, DistanceCalculator.rssiToDistance(-50), 1e-9);
        assertEquals(10.0, DistanceCalculator.rssiToDistance(-75), 1e-9);
        // Name, RSSI and record all differ here, yet the results are equal because the address
        // matches. A different address alone breaks equality.
        assertEquals(new ScanResult("a", "E0:01", -40, new byte[0]), new ScanResult("b", "E0:01", -90, new byte[]{2, 1, 6}));
        assertNotEquals(new ScanResult("a", "E0:01", -40, new byte[0]), new ScanResult("a", "E0:02", -40, new byte[0]));
    }

    @Test
    public void aViewHolderReportsClicksByItsPositionAndGivesBareItemsTheSelectableBackground() {
        List<Integer> clicks = new ArrayList<>();
        TextView item = new TextView(new ContextThemeWrapper(context, R.style.AppTheme));
        item.setPadding(1, 2, 3, 4);
        // The bare TextView gets a background and keeps its own padding of 1, 2, 3, 4.
        DeviceViewHolder holder = new DeviceViewHolder(item, (parent, view, position, id) -> clicks.add(position));
        assertTrue(item.getBackground() != null);
        assertEquals(1, item.getPaddingLeft());
        assertEquals(4, item.getPaddingBottom());
        // This click comes before setPosition and is not reported. Only the click after it, at
        // position 3, reaches the listener.
        item.performClick();
        holder.setPosition(3);
        item.performClick();
        assertEquals(List.of(3), clicks);

        View painted = new View(context);
        painted.setBackgroundColor(0xFF00FF00);
        android.graphics.drawable.Drawable own = painted.getBackground();
        // A view that already has a background keeps that exact drawable, and a null listener is
        // accepted.
        new DeviceViewHolder(painted, null);
        assertSame(own, painted.getBackground());
    }
}
