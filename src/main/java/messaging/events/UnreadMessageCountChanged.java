/*
 * An event carrying an unread message count, compared and hashed by that count alone, so two
 * events with the same count are equal.
 */
package messaging.events;

import unnamed.CommonUtils;

public final class UnreadMessageCountChanged extends MessagingEvent {
    public final int unreadCount;

    public UnreadMessageCountChanged(int i) {
        this.unreadCount = i;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UnreadMessageCountChanged)) {
            return false;
        }
        // Only the count decides equality: events for 3 and 3 are equal, while 3 and 4 are not.
        return this.unreadCount == ((UnreadMessageCountChanged) obj).unreadCount;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.unreadCount);
    }

    @Override // java.lang.Object
    public final String toString() {
        return CommonUtils.appendIntChar(new StringBuilder("UnreadMessageCountChanged(currentUnreadCount="), this.unreadCount, ')');
    }
}
