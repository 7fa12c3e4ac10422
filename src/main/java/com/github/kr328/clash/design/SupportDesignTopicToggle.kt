/*
 * Expands or collapses a help topic's details on click and rewrites the header's accessibility
 * description with the new state and the topic title.
 */
package com.github.kr328.clash.design

import android.view.View
import android.widget.LinearLayout
import com.twinsoft.nodenow.external.R

class SupportDesignTopicToggle(
    private val details: LinearLayout,
    private val header: LinearLayout,
    private val design: SupportDesign,
    private val topic: QuickHelpTopic,
) : View.OnClickListener {
    override fun onClick(view: View) {
        details.visibility = if (details.visibility == View.VISIBLE) View.GONE else View.VISIBLE

        // Reads visibility after the flip, so details that were hidden now announce expanded.
        val state = if (details.visibility == View.VISIBLE) R.string.extras_help_expanded else R.string.extras_help_collapsed
        val title = design.context.getString(topic.title)
        header.contentDescription = design.context.getString(state, title)
    }
}
