package adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import collection.IntMap
import diff.DiffItemCallback
import messaging.model.MessageListItem

/** Shows one kind of list entry: it tells its entries and makes and binds their rows. */
abstract class AdapterDelegate {
    abstract fun isForViewType(item: MessageListItem): Boolean

    abstract fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder

    abstract fun onBindViewHolder(item: MessageListItem, holder: RecyclerView.ViewHolder)
}

/** The delegates of an adapter by view type: an entry's type is that of the first delegate that takes it. */
class DelegatesManager {
    lateinit var delegates: IntMap

    fun viewTypeOf(item: MessageListItem) = delegates.entries().first { it.value.isForViewType(item) }.key

    fun delegate(viewType: Int) = delegates.get(viewType, null)!!
}

/** A list adapter whose rows its delegates make; [submitList] moves the rows as [diffCallback] finds them changed. */
open class AdapterBase(private val diffCallback: DiffItemCallback, private val delegatesManager: DelegatesManager) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items: List<MessageListItem> = emptyList()
        private set

    fun submitList(newItems: List<MessageListItem>) {
        val old = items
        val result = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = old.size
            override fun getNewListSize() = newItems.size
            override fun areItemsTheSame(o: Int, n: Int) = diffCallback.areItemsTheSame(old[o], newItems[n])
            override fun areContentsTheSame(o: Int, n: Int) = diffCallback.areContentsTheSame(old[o], newItems[n])
        })
        items = newItems
        result.dispatchUpdatesTo(this)
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = delegatesManager.viewTypeOf(items[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = delegatesManager.delegate(viewType).onCreateViewHolder(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        delegatesManager.delegate(holder.itemViewType).onBindViewHolder(items[position], holder)
}
