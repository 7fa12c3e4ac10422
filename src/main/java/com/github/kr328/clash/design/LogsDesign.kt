/*
 * Lists log files by name and turns user actions into Request values sent on requests. The adapter
 * reads the files field directly, so patchLogs must swap that list and then notify the adapter for
 * the rows to match. Tapping a row sends Open for that row's file. StartLogcat and DeleteAll go
 * through request, which the layout can reach because setSelf hands it this design.
 */
package com.github.kr328.clash.design

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.kr328.clash.design.databinding.DesignLogsBinding
import com.github.kr328.clash.design.util.layoutInflater
import com.github.kr328.clash.design.util.root
import java.io.File

/** The saved log captures: a new capture, delete all, and the list of files to read. */
class LogsDesign(context: Context) : Design<LogsDesign.Request>(context) {
    sealed class Request {
        object StartLogcat : Request()
        object DeleteAll : Request()
        data class Open(val file: File) : Request()
    }

    @JvmField
    val binding = DesignLogsBinding.inflate(context.layoutInflater, context.root, false)

    override val root: View
        get() = binding.root

    private var files: List<File> = emptyList()

    init {
        binding.setSelf(this)
        binding.recyclerList.layoutManager = LinearLayoutManager(context)
        binding.recyclerList.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val view = TextView(parent.context).apply {
                    // 16dp in pixels; at density 2.0 this is 32 px of padding on each side.
                    val padding = (16 * resources.displayMetrics.density).toInt()
                    setPadding(padding, padding, padding, padding)
                    layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
                return object : RecyclerView.ViewHolder(view) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                // position indexes the current files list, and it stays in range only because
                // getItemCount reads the same field.
                val file = files[position]
                (holder.itemView as TextView).text = file.name
                holder.itemView.setOnClickListener { request(Request.Open(file)) }
            }

            override fun getItemCount() = files.size
        }
    }

    /**
     * trySend does not wait, and its result is not checked.
     */
    fun request(request: Request) {
        requests.trySend(request)
    }

    fun patchLogs(logs: List<File>) {
        // The list is replaced as a whole, and the full refresh rebinds every row; an empty list
        // leaves no rows.
        files = logs
        binding.recyclerList.adapter?.notifyDataSetChanged()
    }
}
