package links

/** Where a URI that the conversation screen opens comes from. */
typealias UrlSource = chat.cells.MessageActionType
