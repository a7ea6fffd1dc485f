// Stand-in for html-textview (org.sufficientlysecure.htmltextview), not the library: a TextView
// that shows an HTML string through Html.fromHtml and makes its links tappable.
package org.sufficientlysecure.htmltextview;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;

public class HtmlTextView extends JellyBeanSpanFixTextView {

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHtml(String html) {
        // Plain fromHtml here; the library's setHtml also handles list and code tags.
        setText(Html.fromHtml(html));
        setMovementMethod(LocalLinkMovementMethod.getInstance());
    }
}
