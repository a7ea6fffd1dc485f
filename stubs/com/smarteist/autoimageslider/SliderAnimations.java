// Stand-in for autoimageslider (com.smarteist.autoimageslider), not the library: the page
// animation the code picks.
package com.smarteist.autoimageslider;

public enum SliderAnimations {
    SIMPLETRANSFORMATION
}
