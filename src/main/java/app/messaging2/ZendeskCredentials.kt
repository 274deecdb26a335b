/*
 * Compares by channelKey alone, null equal to null, with matching hashCode; a null key prints as
 * channelKey='null'.
 */
package app.messaging2

import java.util.Objects

class ZendeskCredentials(val channelKey: String?) {
    override fun equals(other: Any?): Boolean =
        other is ZendeskCredentials && channelKey == other.channelKey

    override fun hashCode(): Int = Objects.hash(channelKey)

    override fun toString(): String = "ZendeskCredentials(channelKey='$channelKey')"
}
