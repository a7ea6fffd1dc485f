package id.quadador.cariparkir.consumer.utils;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;

import java.io.InputStream;
import java.util.Scanner;

import org.sufficientlysecure.htmltextview.ClickableTableSpan;
import org.sufficientlysecure.htmltextview.DrawTableLinkSpan;
import org.sufficientlysecure.htmltextview.JellyBeanSpanFixTextView;
import org.sufficientlysecure.htmltextview.LocalLinkMovementMethod;

/**
 * TextView that renders an HTML string or raw resource through a CustomHtmlTagHandler, strips
 * trailing newlines by default and makes links clickable.
 */
public class CustomHtmlTextView extends JellyBeanSpanFixTextView {

    public static final String TAG = "HtmlTextView";

    /**
     * List indent in pixels handed to the tag handler; it only affects text set after it changes,
     * because it is read when setHtml runs.
     */
    private float indent = 24f;

    private boolean removeTrailingWhiteSpace = true;

    public CustomHtmlTextView(Context context) {
        super(context);
    }

    public CustomHtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomHtmlTextView(Context context, AttributeSet attrs,
                        int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets html text from the specified resource identifier
     *
     * @param resId The resource identifier
     *
     * @see #setHtml(String, Html.ImageGetter)
     */
    public void setHtml(int resId) {
        setHtml(resId, null);
    }

    /**
     * Sets html text from the specified input string
     *
     * @param inputString The input html string
     *
     * @see #setHtml(String, Html.ImageGetter)
     */
    public void setHtml(String inputString) {
        setHtml(inputString, null);
    }

    /**
     * Sets html text from the specified resource identifier using the provided image
     * getter
     *
     * @param resId The resource identifier
     * @param imageGetter The Html.ImageGetter implementation containing the logic
     *                    for loading a drawable for the specified source
     *
     * @see #setHtml(String, Html.ImageGetter)
     */
    public void setHtml(int resId, Html.ImageGetter imageGetter) {
        // The raw resource is read whole as one string; a missing resId throws from
        // openRawResource before any text is set.
        InputStream inputStream = getContext().getResources().openRawResource(resId);
        String html = convertStreamToString(inputStream);
        setHtml(html, imageGetter);
    }

    /**
     * Sets html text from the specified input string using the provided image
     * getter
     *
     * @param inputString The input html string
     * @param imageGetter The Html.ImageGetter implementation containing the logic
     *                    for loading a drawable for the specified source
     */
    public void setHtml(String inputString, Html.ImageGetter imageGetter) {
        Spanned html;
        // A new handler is built on every call so the current span settings and indent are picked
        // up; the table spans may still be null if their setters were never called.
        CustomHtmlTagHandler tagHandler = new CustomHtmlTagHandler(getPaint());
        tagHandler.setClickableTableSpan(clickableTableSpan);
        tagHandler.setDrawTableLinkSpan(drawTableLinkSpan);
        tagHandler.setListIndentPx(indent);

        // Tags are rewritten before parsing, so Html.fromHtml only sees the output of
        // overrideTags.
        inputString = tagHandler.overrideTags(inputString);

        html = Html.fromHtml(inputString, imageGetter, tagHandler);

        // Html.fromHtml tends to end block elements with newlines, which would leave empty space
        // under the text.
        if (removeTrailingWhiteSpace) {
            setText(removeHtmlBottomPadding(html));
        } else {
            setText(html);
        }

        // Without a link movement method, link spans are drawn but do not respond to taps.
        setMovementMethod(LocalLinkMovementMethod.getInstance());
    }

    public void setRemoveTrailingWhiteSpace(boolean removeTrailingWhiteSpace) {
        this.removeTrailingWhiteSpace = removeTrailingWhiteSpace;
    }

    /**
     * Same as setRemoveTrailingWhiteSpace, please use that instead.
     */
    @Deprecated
    public void setRemoveFromHtmlSpace(boolean removeTrailingWhiteSpace) {
        this.removeTrailingWhiteSpace = removeTrailingWhiteSpace;
    }

    private ClickableTableSpan clickableTableSpan;
    private DrawTableLinkSpan drawTableLinkSpan;

    public void setClickableTableSpan(ClickableTableSpan clickableTableSpan) {
        this.clickableTableSpan = clickableTableSpan;
    }

    public void setDrawTableLinkSpan(DrawTableLinkSpan drawTableLinkSpan) {
        this.drawTableLinkSpan = drawTableLinkSpan;
    }

    public void setListIndentPx(float indent) {
        this.indent = indent;
    }


    // reads the whole stream at once
    private static String convertStreamToString(InputStream is) {
        // The "\A" delimiter matches only at the start of input, so next() returns the entire
        // stream; an empty stream gives "".
        Scanner s = new Scanner(is).useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }

    /**
     * removes trailing newlines at the bottom of some html renderings
     */
    private static CharSequence removeHtmlBottomPadding(CharSequence text) {
        if (text == null) {
            return null;
        }

        // Only '\n' is stripped; trailing spaces or '\r' stay. subSequence on a Spanned keeps the
        // spans that fall inside the range.
        while (text.length() > 0 && text.charAt(text.length() - 1) == '\n') {
            text = text.subSequence(0, text.length() - 1);
        }
        return text;
    }

    public final static boolean DEBUG = false;

}
