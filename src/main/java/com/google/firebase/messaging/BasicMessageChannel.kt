package com.google.firebase.messaging

import app.imagepicker.BinaryMessenger
import app.imagepicker.ImageResizer
import channel.MessageCodec
import channel.MessageHandler

/**
 * Holds four values whose meaning depends on how it was built. Built with a messenger it is a
 * message channel: a is the channel name, b the messenger and c the codec. Built with no arguments
 * its callers fill the fields as a builder.
 */
class BasicMessageChannel() {
    @JvmField var a: Any? = null
    @JvmField var b: Any? = null
    @JvmField var c: Any? = null
    @JvmField var d: Any? = null

    /** The task queue is not used: every handler runs on the messenger's thread. */
    constructor(messenger: BinaryMessenger, name: String, codec: MessageCodec, taskQueue: Any?) : this() {
        a = name
        b = messenger
        c = codec
    }

    /** Sets the handler of this channel, or removes it with null, through a kind 1 [ImageResizer]. */
    fun setMessageHandler(handler: MessageHandler?) {
        (b as BinaryMessenger).setMessageHandler(a as String, handler?.let { ImageResizer(this, it) })
    }
}
