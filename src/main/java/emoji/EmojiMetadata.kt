package emoji

import android.util.SparseArray
import app.bridge.CallbackHub
import flatbuffer.MetadataTable

/** The metadata of emoji [index] in the list that [repo] (the emoji metadata repository) holds first. */
class EmojiMetadata(private val repo: CallbackHub, @JvmField val index: Int) {
    /** The item table of this emoji: the list's vector field (6) at [index]. */
    fun metadataItem(): MetadataTable {
        val list = repo.first as MetadataTable
        val vector = vectorStart(list, 6) + 4 + index * 4
        return MetadataTable(list.buffer, list.buffer.getInt(vector) + vector)
    }

    fun codepointsLength(): Int = metadataItem().let { if (it.fieldOffset(CODEPOINTS) == 0) 0 else it.buffer.getInt(vectorStart(it, CODEPOINTS)) }

    fun getCodepointAt(i: Int): Int = metadataItem().let { it.buffer.getInt(vectorStart(it, CODEPOINTS) + 4 + i * 4) }

    private fun vectorStart(table: MetadataTable, field: Int): Int {
        val at = table.fieldOffset(field) + table.position
        return table.buffer.getInt(at) + at
    }

    private companion object {
        const val CODEPOINTS = 16
    }
}

/** A node of the codepoint trie: the emoji whose sequence ends here, and the next codepoints. */
class MetadataNode(defaultChildrenSize: Int) {
    private val children = SparseArray<MetadataNode>(defaultChildrenSize)
    var data: EmojiMetadata? = null
        private set

    fun get(codepoint: Int): MetadataNode? = children.get(codepoint)

    /** Adds [data] under its codepoints [start] to [end]. */
    fun put(data: EmojiMetadata, start: Int, end: Int) {
        val codepoint = data.getCodepointAt(start)
        val node = children.get(codepoint) ?: MetadataNode(1).also { children.put(codepoint, it) }
        if (end > start) node.put(data, start + 1, end) else node.data = data
    }
}
