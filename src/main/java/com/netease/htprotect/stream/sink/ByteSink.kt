package com.netease.htprotect.stream.sink

import java.io.IOException
import java.nio.ByteBuffer

/** Takes bytes written to it; a sink that cannot take them all throws IOException. */
interface ByteSink {
    @Throws(IOException::class)
    fun write(src: ByteBuffer)

    @Throws(IOException::class)
    fun write(value: ByteArray, offset: Int, length: Int)
}
