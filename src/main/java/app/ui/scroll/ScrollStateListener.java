package app.ui.scroll;

/**
 * Told whether scrolled content is at its top (first) and at its bottom (last).
 */
public interface ScrollStateListener {
    void onEdgeStateChanged(boolean isFirstOk, boolean isLastOk);
}
