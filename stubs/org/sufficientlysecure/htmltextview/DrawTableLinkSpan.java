// Stand-in for html-textview (org.sufficientlysecure.htmltextview), not the library: the code
// uses this span only as a type.
package org.sufficientlysecure.htmltextview;

public class DrawTableLinkSpan {
}
