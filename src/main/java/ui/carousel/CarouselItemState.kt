/*
 * Cell state for one carousel card: a title, an optional description, a media URL and type, and
 * its action buttons.
 */
package ui.carousel

internal data class CarouselItemState(
    val title: String,
    val description: String?,
    val mediaUrl: String?,
    val actions: List<CellAction>,
    val mediaType: String?,
) : CellState(1) {

    // Hashes the media type before the actions.
    override fun hashCode(): Int {
        // Uses the usual 31-multiplier hash, counting null optional fields as 0. equals stays the
        // generated check over all five fields.
        var result = title.hashCode()
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (mediaUrl?.hashCode() ?: 0)
        result = 31 * result + (mediaType?.hashCode() ?: 0)
        return 31 * result + actions.hashCode()
    }

    /**
     * Prints the type as Item, with actions listed last.
     */
    override fun toString(): String {
        return "Item(title=$title, description=$description, mediaUrl=$mediaUrl, mediaType=$mediaType, actions=$actions)"
    }
}
