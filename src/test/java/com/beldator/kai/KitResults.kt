package com.beldator.kai

import app.conversation.kit.ConversationFailure
import app.conversation.kit.ConversationSuccess

/** Waits up to 5 s for [condition]; a timeout tells the kit [events] seen so far. */
fun awaitKit(events: List<*>, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out; events: $events" }
        Thread.sleep(10)
    }
}

/** The value of a kit result that succeeded; a failure's cause is thrown. */
fun <T> success(result: Any?) = @Suppress("UNCHECKED_CAST") (((result as? ConversationFailure)?.cause?.let { throw it } ?: result) as ConversationSuccess).value as T
