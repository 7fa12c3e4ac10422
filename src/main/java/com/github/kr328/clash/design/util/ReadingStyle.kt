package com.github.kr328.clash.design.util

import android.graphics.Paint
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.text.style.LeadingMarginSpan
import android.text.style.LineHeightSpan
import android.text.style.TypefaceSpan
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.twinsoft.nodenow.external.R

/**
 * Shows [text] in a reading style: larger text with wider line spacing, fixed-height gaps for
 * blank lines, hanging indents for numbered lines, and a highlighted background for monospace
 * runs and bracketed tokens.
 */
fun TextView.applyReadingStyle(text: CharSequence) {
    textSize = 15f
    setLineSpacing(0f, 1.65f)
    setTextColor(ContextCompat.getColor(context, R.color.nn_ink))

    val raw = SpannableStringBuilder(text)

    // Blank (whitespace-only) lines get a small fixed height instead of a full text line.
    val gapLinePx = (12 * resources.displayMetrics.density / 1.65f).toInt()
    for (match in Regex("\n[\\t ]*(?=\n)").findAll(raw)) {
        // Starts after the first newline, so the span covers the blank line's whitespace and its
        // ending newline; the ending newline is only looked at, so it can start the next match.
        val range = (match.range.first + 1)..(match.range.last + 1)
        raw.setSpan(object : LineHeightSpan {
            override fun chooseHeight(
                text: CharSequence, start: Int, end: Int, spannedTop: Int,
                lineHeight: Int, fm: Paint.FontMetricsInt,
            ) {
                // Zero ascent with descent equal to the gap makes the line exactly gapLinePx tall.
                // Dividing by the 1.65 spacing multiplier brings the gap to about 12dp.
                fm.ascent = 0
                fm.top = 0
                fm.descent = gapLinePx
                fm.bottom = gapLinePx
            }
        }, range.first, range.last + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    // Lines starting with a number marker get a hanging indent: wrapped lines align under the
    // text after the marker.
    var lineStart = 0
    for (line in raw.split('\n')) {
        val match = Regex("^\\s*\\d+[.)]\\s+").find(line)
        val markerLength = match?.value?.length ?: 0
        if (markerLength > 0) {
            // The indent equals the marker's drawn width in this view's paint, for example the
            // width of "12. ".
            val indentPx = paint.measureText(line.take(markerLength)).toInt()
            raw.setSpan(
                LeadingMarginSpan.Standard(0, indentPx),
                lineStart,
                lineStart + line.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )

        }
        // split drops the newlines, so one is added per line to keep lineStart aligned with
        // offsets in raw.
        lineStart += line.length + 1 // + the \n char
    }

    // Monospace runs get a background highlight.
    val inlineCodeBg = ContextCompat.getColor(context, R.color.nn_surface_2)
    val inlineSpans = raw.getSpans(0, raw.length, TypefaceSpan::class.java)
    for (span in inlineSpans) {
        // Only monospace TypefaceSpans already in the input are highlighted. Other families are
        // skipped.
        if (span.family == "monospace") {
            raw.setSpan(
                BackgroundColorSpan(inlineCodeBg),
                raw.getSpanStart(span),
                raw.getSpanEnd(span),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
    }

    // Single-line bracketed tokens get the same highlight.
    for (m in Regex("\\[[^\\]\\n]+]").findAll(raw)) {
        val r = m.range
        // Empty brackets and bracket pairs that cross a newline are never matched.
        raw.setSpan(
            BackgroundColorSpan(inlineCodeBg),
            r.first, r.last + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
    }

    this.text = raw
}
