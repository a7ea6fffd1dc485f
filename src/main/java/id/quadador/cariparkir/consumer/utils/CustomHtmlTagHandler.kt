/*
 * Turns the list, center and strike tags into Android spans while Html parses text; overrideTags
 * must run on the HTML first, since handleTag only matches the custom_ names. Each opening tag
 * records where it starts in output, and each closing tag pops that start and spans from it to the
 * current end. The lists and starts stacks are instance state, so parses that share one handler
 * share those stacks.
 */
package id.quadador.cariparkir.consumer.utils

import android.graphics.Paint
import android.text.Editable
import android.text.Html
import android.text.Layout
import android.text.Spanned
import android.text.style.AlignmentSpan
import android.text.style.LeadingMarginSpan
import android.text.style.StrikethroughSpan

import org.sufficientlysecure.htmltextview.ClickableTableSpan
import org.sufficientlysecure.htmltextview.DrawTableLinkSpan

import org.xml.sax.XMLReader

/**
 * Tag handler of CustomHtmlTextView for the tags Html.fromHtml leaves out: bulleted and numbered
 * lists (indented by listIndentPx per level, wrapped lines aligned after the bullet), center and
 * strike/del. overrideTags renames those tags first so that they reach handleTag.
 */
class CustomHtmlTagHandler(private val paint: Paint) : Html.TagHandler {

    private var clickableTableSpan: ClickableTableSpan? = null
    private var drawTableLinkSpan: DrawTableLinkSpan? = null
    /**
     * Pixels per nesting level, replaced by setListIndentPx and read only when an li closes.
     */
    private var listIndentPx = 24f

    /** Open lists, innermost last: the list tag and the number of its last item. */
    private val lists = ArrayList<Pair<String, Int>>()
    /**
     * One stack of start offsets per custom tag, so nested tags of one kind pair each closing tag
     * with the innermost opening one.
     */
    private val starts = HashMap<String, ArrayList<Int>>()

    fun setClickableTableSpan(span: ClickableTableSpan?) {
        clickableTableSpan = span
    }

    fun setDrawTableLinkSpan(span: DrawTableLinkSpan?) {
        drawTableLinkSpan = span
    }

    fun setListIndentPx(px: Float) {
        listIndentPx = px
    }

    /**
     * Tag matching ignores case and requires a following > or space, so <s is not matched inside
     * <span> or <strong>; null gives null.
     */
    fun overrideTags(html: String?): String? {
        var result = html ?: return null
        for ((tag, name) in TAGS) {
            result = result.replace("<$tag>", "<$name>", true).replace("<$tag ", "<$name ", true)
                .replace("</$tag>", "</$name>", true)
        }
        return result
    }

    override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader) {
        when (tag.lowercase()) {
            UL, OL -> if (opening) {
                lists.add(tag.lowercase() to 0)
                newLine(output)
            } else if (lists.isNotEmpty()) {
                lists.removeAt(lists.size - 1)
                newLine(output)
            }
            LI -> if (opening) {
                newLine(output)
                mark(LI, output)
                // In an ol, the item bumps that list's counter and shows it, so the third item
                // stores 3 and appends "3. "; any other item gets a bullet.
                val last = lists.lastOrNull()
                val bullet = if (last?.first == OL) {
                    lists[lists.size - 1] = OL to last.second + 1
                    "${last.second + 1}. "
                } else "• "
                output.append(bullet)
            } else {
                newLine(output)
                val start = unmark(LI) ?: return
                // The li's own list is still open here, so two nested lists at 24px give a 48px
                // margin, with wrapped lines indented bulletWidth more.
                val margin = (listIndentPx * lists.size.coerceAtLeast(1)).toInt()
                val bulletWidth = paint.measureText("• ").toInt()
                output.setSpan(LeadingMarginSpan.Standard(margin, margin + bulletWidth), start, output.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            // A close tag with no recorded start adds no span.
            CENTER -> if (opening) mark(CENTER, output) else unmark(CENTER)?.let {
                output.setSpan(AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), it, output.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            STRIKE -> if (opening) mark(STRIKE, output) else unmark(STRIKE)?.let {
                output.setSpan(StrikethroughSpan(), it, output.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }

    private fun newLine(output: Editable) {
        // Skips the break on empty output or after an existing newline, so nested lists don't
        // stack blank lines.
        if (output.isNotEmpty() && output[output.length - 1] != '\n') output.append('\n')
    }

    private fun mark(tag: String, output: Editable) {
        starts.getOrPut(tag) { ArrayList() }.add(output.length)
    }

    private fun unmark(tag: String): Int? = starts[tag]?.let { if (it.isEmpty()) null else it.removeAt(it.size - 1) }

    companion object {
        private const val UL = "custom_ul"
        private const val OL = "custom_ol"
        private const val LI = "custom_li"
        private const val CENTER = "custom_center"
        private const val STRIKE = "custom_strike"

        /**
         * del and s map to STRIKE too, so all three render as strikethrough.
         */
        private val TAGS = listOf("ul" to UL, "ol" to OL, "li" to LI, "center" to CENTER,
            "strike" to STRIKE, "del" to STRIKE, "s" to STRIKE)
    }
}
