// Stand-in for autoimageslider (com.smarteist.autoimageslider), not the library: the indicator
// animation the code picks.
package com.smarteist.autoimageslider.IndicatorView.animation.type;

public enum IndicatorAnimationType {
    WORM
}
