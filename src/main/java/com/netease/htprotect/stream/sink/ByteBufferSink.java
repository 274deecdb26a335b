/*
 * Adapts a caller-supplied ByteBuffer to ByteSink so that bytes written through either overload
 * are appended at the buffer's position. A BufferOverflowException is turned into an IOException
 * that states how many bytes could not fit.
 */
package com.netease.htprotect.stream.sink;

import java.io.IOException;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;

import unnamed.CommonUtils;

public final class ByteBufferSink implements ByteSink {
   private final ByteBuffer buffer;

   public ByteBufferSink(ByteBuffer buffer) {
      this.buffer = buffer;
   }

   private ByteBuffer getBuffer() {
      return this.buffer;
   }

   @Override
   public final void write(ByteBuffer src) throws IOException {
      // Read before put, because a successful put advances src to its limit.
      int srcRemaining = src.remaining();

      try {
         // On overflow, ByteBuffer.put writes nothing and leaves both positions unchanged, so the
         // caller can retry with more space.
         this.buffer.put(src);
      } catch (BufferOverflowException e) {
         throw new IOException(CommonUtils.concatWithInt("Insufficient space in output buffer for ", srcRemaining, " bytes"), e);
      }
   }

   @Override
   public final void write(byte[] value, int offset, int length) throws IOException {
      try {
         // An offset or length outside value still raises IndexOutOfBoundsException, which is not
         // wrapped.
         this.buffer.put(value, offset, length);
      } catch (BufferOverflowException e) {
         throw new IOException(CommonUtils.concatWithInt("Insufficient space in output buffer for ", length, " bytes"), e);
      }
   }
}
