// Stand-in for RoundedImageView (com.rishabhharit.roundedimageview), not the library: a plain
// ImageView: it declares no attributes, so no corner radius is given and corners stay square.
package com.rishabhharit.roundedimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundedImageView extends ImageView {

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
