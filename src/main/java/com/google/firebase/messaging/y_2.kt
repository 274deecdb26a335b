package com.google.firebase.messaging

import android.util.Log
import app.imagepicker.BinaryMessenger
import app.imagepicker.ChannelHandler
import channel.MessageCodec
import channel.MessageHandler

/**
 * Holds four values whose meaning depends on how it was built. Built with a messenger it is a
 * message channel: a is the channel name, b the messenger and c the codec. Built with no arguments
 * its callers fill the fields as a builder.
 */
class y_2() {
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

    /**
     * Sets the handler of this channel, or removes it with null. Messages are decoded for it and its
     * replies encoded with the channel's codec. A RuntimeException is logged under the channel name
     * and answered with null.
     */
    fun L(handler: MessageHandler?) {
        val codec = c as MessageCodec
        (b as BinaryMessenger).setMessageHandler(a as String, handler?.let {
            ChannelHandler { buffer, reply ->
                try {
                    it.handleMessage(codec.decode(buffer)) { message -> reply!!.reply(codec.encode(message)) }
                } catch (exception: RuntimeException) {
                    Log.e("BasicMessageChannel#$a", "Failed to handle message", exception)
                    reply!!.reply(null)
                }
            }
        })
    }
}
