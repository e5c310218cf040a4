/*
 * Binds a list of push-ups into equal-width grid cells, each showing a thumbnail and a name. The
 * adapter keeps the chosen id itself. A tap stores that id, rebinds every cell so that only the
 * chosen cell is marked, and then passes the id and name to the listener. The first item starts
 * out chosen.
 */
package galbenor.pushupsperfect.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import galbenor.pushupsperfect.R
import galbenor.pushupsperfect.model.PushUpModel

/**
 * One item a push-up, its thumb and name; `columns` items share the width. In selectable mode the
 * chosen item is marked.
 */
class PushUpAdapter(
    private val selectable: Boolean,
    private val columns: Int,
    private val context: Context,
    items: List<PushUpModel>?,
    private val listener: OnItemSelectedListener
) : RecyclerView.Adapter<PushUpAdapter.ViewHolder>() {

    interface OnItemSelectedListener {
        fun onItemSelected(id: Int, name: String)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumb: ImageView = view.findViewById(R.id.imgThumb)
        val name: TextView = view.findViewById(R.id.txtName)
    }

    private val items: List<PushUpModel> = items.orEmpty()
    /**
     * This is -1 when the list is empty.
     */
    private var selectedId = this.items.firstOrNull()?.id ?: -1

    fun getSelectedPushUpId(): Int = selectedId

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_push_up, parent, false)
        // The screen width is split by integer division, so 1080 px over 2 columns gives 540 px
        // per cell; columns must be above zero.
        view.layoutParams.width = context.resources.displayMetrics.widthPixels / columns
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.thumb.setImageResource(item.thumb)
        holder.name.text = item.name
        // Resource 0 clears the background, so a rebound cell loses an earlier mark. Without
        // selectable no cell is marked, though the id is still tracked.
        holder.itemView.setBackgroundResource(if (selectable && item.id == selectedId) R.drawable.btn_selected else 0)
        holder.itemView.setOnClickListener {
            selectedId = item.id
            // The full rebind is what clears the previous cell's mark.
            notifyDataSetChanged()
            // A null name reaches the listener as an empty string.
            listener.onItemSelected(item.id, item.name.orEmpty())
        }
    }

    override fun getItemCount(): Int = items.size
}
