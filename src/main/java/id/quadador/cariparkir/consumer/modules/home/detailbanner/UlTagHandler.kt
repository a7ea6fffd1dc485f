/*
 * Formats HTML list items into an Editable for Html. handleListTag adds a line break and finds
 * where the new line starts. Under an "ul" parent it sets a BulletSpan there; under an "ol" parent
 * it inserts a running number and sets a LeadingMarginSpan. Both indents grow with the size of
 * m_parents. handleTag, which Html calls for tags it does not handle itself, leaves output
 * unchanged.
 */
package id.quadador.cariparkir.consumer.modules.home.detailbanner

import android.text.Editable
import android.text.Html
import android.text.style.BulletSpan
import android.text.style.LeadingMarginSpan
import org.xml.sax.XMLReader
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedList

/**
 * Formats list items for Html parsing. m_parents holds the open list tags by nesting depth; the
 * last entry is the innermost one.
 */
class UlTagHandler: Html.TagHandler {

    private val parentList = LinkedList<Tag>()
    private val levelWiseCounter = HashMap<Int, Int>()

    private enum class Tag {
        UL, OL
    }
    var level: Int = 0
    private val m_parents =  ArrayList<String>()
    private var m_index = 0
    var parent: String? = null
    var first = true
    var index = 1

    /**
     * m_parents must not be empty, or reading its last entry throws. The indent grows by 15 per
     * nesting depth, e.g. depth 2 gives 30.
     */
    private fun handleListTag(output: Editable) {
        if (m_parents[m_parents.size - 1] == "ul") {
            output.append("\n")
            val strArray = output.toString().split("\n")
            // The text ends with the newline just appended, so the last split piece is empty and
            // this is that newline's index: "a\nb" becomes "a\nb\n", and 4 - 0 - 1 = 3.
            val lastLetterIndex = output.length - strArray[strArray.size - 1].length - 1
            output.setSpan(BulletSpan(15 * m_parents.size), lastLetterIndex, output.length, 0)
        } else if (m_parents[m_parents.size - 1] == "ol") {
            // Each "ol" item raises the shared counter before it is inserted, so the first item is
            // numbered 1.
            m_index++
            output.append("\n")
            val strArray = output.toString().split("\n")
            val lastLetterIndex = output.length - strArray[strArray.size - 1].length - 1
            // append the number
            output.insert(lastLetterIndex, "$m_index . ")
            // The span starts at the inserted number and runs to the end, so it covers the number
            // and the newline after it.
            output.setSpan(
                LeadingMarginSpan.Standard(15 * m_parents.size),
                lastLetterIndex, output.length,
                0
            )
        }
    }

    /**
     * Pads numbers below 10 with a leading space so one- and two-digit numbers line up: 7 gives "
     * 7", 12 gives "12".
     */
    private fun padInt(num: Int): String {
        return if (num < 10) {
            " $num"
        } else num.toString()
    }

    override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader) {

    }

}
