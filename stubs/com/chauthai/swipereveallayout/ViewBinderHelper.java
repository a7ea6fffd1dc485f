// Stand-in for swipereveallayout (com.chauthai.swipereveallayout), not the library: the code only
// sets the open-only-one flag and binds no layout to this helper, so there is nothing for it to
// close and the flag has no effect.
package com.chauthai.swipereveallayout;

public class ViewBinderHelper {

    public void setOpenOnlyOne(boolean openOnlyOne) {
    }
}
