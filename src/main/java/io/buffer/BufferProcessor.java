/*
 * Declares writing a ByteBuffer and obtaining a ByteBuffer of a given capacity.
 */
package io.buffer;

import java.nio.ByteBuffer;

public interface BufferProcessor {

  void write(ByteBuffer bytes);
  ByteBuffer readBuffer(int capacity);

}
