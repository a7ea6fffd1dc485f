// Stand-in for swipereveallayout (com.chauthai.swipereveallayout), not the library: the listener
// the code implements, as a top-level interface.
package com.chauthai.swipereveallayout;

public interface SwipeListener {
    void onClosed(SwipeRevealLayout view);

    void onOpened(SwipeRevealLayout view, int dragEdge);

    void onSlide(SwipeRevealLayout view, float slideOffset);

    void onTouchUp(boolean isUp);
}
