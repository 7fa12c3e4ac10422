/*
 * A vertical settings row built in code: a 16sp title and a 13sp summary. The summary is hidden
 * whenever its text is null or empty. Both texts come from the standard text and summary
 * attributes when the view is inflated, and the row takes the theme's selectable background when
 * the theme defines one.
 */
package com.github.kr328.clash.design.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/** A tappable settings row: a title from `android:text` and an optional summary line below it. */
class ActionLabel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {
    private val titleView = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
    }
    private val summaryView = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        visibility = View.GONE
    }

    var text: CharSequence?
        get() = titleView.text
        set(value) {
            titleView.text = value
        }

    var summary: CharSequence?
        get() = summaryView.text
        set(value) {
            summaryView.text = value
            // Hiding an empty summary shrinks the row to the title's height.
            summaryView.visibility = if (value.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

    init {
        orientation = VERTICAL
        isClickable = true
        isFocusable = true
        val padding = (16 * resources.displayMetrics.density).toInt()
        // At density 2.0 this gives 32 px at the sides and 24 px at the top and bottom.
        setPadding(padding, padding * 3 / 4, padding, padding * 3 / 4)
        TypedValue().also {
            if (context.theme.resolveAttribute(android.R.attr.selectableItemBackground, it, true))
                setBackgroundResource(it.resourceId)
        }
        addView(titleView)
        addView(summaryView)

        // Indexes follow this array's order, 0 for text and 1 for summary; assigning through the
        // properties applies the summary's visibility rule.
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text, android.R.attr.summary))
        text = a.getText(0)
        summary = a.getText(1)
        a.recycle()
    }
}
