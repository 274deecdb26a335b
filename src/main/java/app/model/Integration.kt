/*
 * Holds an integration id and two flags: whether the user may create more conversations and
 * whether the user may see the conversation list. Equality and hashing cover all three values.
 */
package app.model

class Integration(val id: String, val canUserCreateMoreConversations: Boolean, val canUserSeeConversationList: Boolean) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Integration) return false

        if (id != other.id) return false
        if (canUserCreateMoreConversations != other.canUserCreateMoreConversations) return false
        if (canUserSeeConversationList != other.canUserSeeConversationList) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        // Booleans count as 1 or 0, so with id hash h, both flags true give 961h + 32 and both
        // flags false give 961h.
        result = 31 * result + (if (canUserCreateMoreConversations) 1 else 0)
        result = 31 * result + (if (canUserSeeConversationList) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "Integration(" +
                "id=" + id +
                ", canUserCreateMoreConversations=" + canUserCreateMoreConversations +
                ", canUserSeeConversationList=" + canUserSeeConversationList +
                ')'
    }
}
