// Stand-in for html-textview (org.sufficientlysecure.htmltextview), not the library: the link
// movement method HTML text views use, one shared instance.
package org.sufficientlysecure.htmltextview;

import android.text.method.LinkMovementMethod;

public class LocalLinkMovementMethod extends LinkMovementMethod {

    private static LocalLinkMovementMethod instance;

    public static LocalLinkMovementMethod getInstance() {
        if (instance == null) {
            instance = new LocalLinkMovementMethod();
        }
        return instance;
    }
}
