/*
 * Lists installed apps with a check mark each and lets the user toggle packages in a private set
 * of checked package names, seeded from the selected argument. patchApps installs a new app list
 * on the main thread; the popup menu changes the set in bulk, the search dialog sets a text query,
 * and each path ends in adapter.refresh, which rebuilds the visible rows from apps and query and
 * redraws them. Row taps toggle one package directly in the set. The selected property returns a
 * copy of the set, so a caller's snapshot does not change with later taps.
 */
package com.github.kr328.clash.design

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import com.github.kr328.clash.design.databinding.AdapterAppBinding
import com.github.kr328.clash.design.databinding.DesignAccessControlBinding
import com.github.kr328.clash.design.model.AppInfo
import com.github.kr328.clash.design.util.applyFrom
import com.github.kr328.clash.design.util.bindAppBarElevation
import com.github.kr328.clash.design.util.layoutInflater
import com.github.kr328.clash.design.util.root
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The installed apps with a check box each; checked apps bypass the VPN. */
class AccessControlDesign(context: Context, selected: Set<String>) : Design<Unit>(context) {
    private val binding = DesignAccessControlBinding
        .inflate(context.layoutInflater, context.root, false)

    /**
     * A new mutable set, so edits here do not touch the caller's set; it may hold packages that
     * are not in apps, and those stay checked unless the invert or select-none actions reach them,
     * which they never do since both act on apps only.
     */
    private val checked = selected.toMutableSet()
    private var apps: List<AppInfo> = emptyList()
    private var query = ""
    private val adapter = Adapter()

    override val root: View
        get() = binding.root

    /** The packages currently checked. */
    val selected: Set<String>
        get() = checked.toSet()

    init {
        binding.self = this
        binding.activityBarLayout.applyFrom(context)
        binding.mainList.adapter = adapter
        binding.mainList.bindAppBarElevation(binding.activityBarLayout)
        binding.menuView.setOnClickListener { showMenu(it) }
        binding.searchView.setOnClickListener { showSearch() }
    }

    /**
     * Switches to the main dispatcher because refresh notifies the RecyclerView adapter, which
     * must happen on the UI thread.
     */
    suspend fun patchApps(list: List<AppInfo>) = withContext(Dispatchers.Main) {
        apps = list
        adapter.refresh()
    }

    private fun showMenu(anchor: View) {
        PopupMenu(context, anchor).apply {
            // The item ids 1, 2 and 3 given here are the values the click listener below matches
            // on.
            menu.add(0, 1, 0, R.string.settings_select_all)
            menu.add(0, 2, 1, R.string.settings_select_none)
            menu.add(0, 3, 2, R.string.settings_select_invert)
            setOnMenuItemClickListener { item ->
                val all = apps.map { it.packageName }.toSet()
                when (item.itemId) {
                    1 -> checked.addAll(all)
                    2 -> checked.removeAll(all)
                    else -> all.forEach { if (!checked.remove(it)) checked.add(it) }
                }
                adapter.refresh()
                true
            }
        }.show()
    }

    private fun showSearch() {
        // Prefilled with the current query so the user edits rather than retypes it.
        val field = EditText(context).apply { setText(query) }
        AlertDialog.Builder(context)
            .setTitle(R.string.settings_search_apps)
            .setView(field)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                query = field.text.toString().trim()
                adapter.refresh()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private inner class Holder(val binding: AdapterAppBinding) : RecyclerView.ViewHolder(binding.root)

    private inner class Adapter : RecyclerView.Adapter<Holder>() {
        private var shown: List<AppInfo> = emptyList()

        fun refresh() {
            // Case-insensitive substring match on either label or package name; a query "map"
            // keeps an app labelled "Maps".
            shown = if (query.isEmpty()) apps else apps.filter {
                it.label.contains(query, ignoreCase = true) || it.packageName.contains(query, ignoreCase = true)
            }
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(AdapterAppBinding.inflate(context.layoutInflater, parent, false))

        override fun getItemCount(): Int = shown.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val app = shown[position]
            holder.binding.setApp(app)
            // The check state is read from checked on every bind, so a recycled row never keeps
            // the state of the app it showed before.
            holder.binding.setSelected(app.packageName in checked)
            holder.binding.executePendingBindings()
            holder.binding.root.setOnClickListener {
                // remove returns false when the package was not in the set, so one branch toggles
                // in both directions; the row's check state is then redrawn from the set.
                if (!checked.remove(app.packageName)) checked.add(app.packageName)
                holder.binding.setSelected(app.packageName in checked)
            }
            // The switch forwards its click to the row, so toggling from either place runs the
            // same single toggle.
            holder.binding.switchView.setOnClickListener { holder.binding.root.performClick() }
        }
    }
}
