package com.bumptech.glide.load;

import buffer.BufferUtils;
import io.BufferedStreamWrapper;
import pool.BytePool;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public final class a_2 {

  /**
   * Returns the first orientation other than -1, trying parsers in list order. The result is -1
   * for a null stream or when no parser recognises it. Every list element must be an
   * ImageHeaderParser.
   */
  public static int a(ArrayList parsers, InputStream is,
      final BytePool byteArrayPool) throws IOException {
    if (is == null) {
      return -1;
    }

    // Wrapping gives the stream mark/reset support, so every parser can start from the same byte.
    if (!is.markSupported()) {
      is = new BufferedStreamWrapper(is, byteArrayPool);
    }
    // Mark the current position with a read limit of 5mb, so the stream
    // can be reset back to it after each ImageHeaderParser and the next
    // parser reads from the same position
    final int MARK_POSITION = 5 * 1024 * 1024;
    is.mark(MARK_POSITION);

    for (int i = 0, size = parsers.size(); i < size; i++) {
      final ImageHeaderParser parser = (ImageHeaderParser) parsers.get(i);
      int orientation = -1;
      try {
        orientation = parser.getOrientation(is, byteArrayPool);
      } finally {
        // Reset runs even when a parser throws, so the stream is back at the mark before the
        // exception propagates. A parser that reads more than 5,242,880 bytes can make reset fail.
        is.reset();
      }

      if (orientation != -1) {
        return orientation;
      }
    }

    return -1;
  }

  /**
   * Returns the first type other than UNKNOWN, trying parsers in list order. UNKNOWN is returned
   * for a null stream or when no parser recognises the data.
   */
  public static ImageHeaderParser.ImageType b(List<ImageHeaderParser> parsers, final InputStream is,
      final BytePool byteArrayPool) throws IOException {
    if (is == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }

    InputStream posMarkInputStream = is;
    if (!posMarkInputStream.markSupported()) {
      posMarkInputStream = new BufferedStreamWrapper(posMarkInputStream, byteArrayPool);
    }
    // Mark the current position with a read limit of 5mb, so the stream
    // can be reset back to it after each ImageHeaderParser and the next
    // parser reads from the same position
    final int MARK_POSITION = 5 * 1024 * 1024;
    posMarkInputStream.mark(MARK_POSITION);

    for (int i = 0, size = parsers.size(); i < size; i++) {
      final ImageHeaderParser parser = parsers.get(i);
      ImageHeaderParser.ImageType type = ImageHeaderParser.ImageType.UNKNOWN;
      try {
        type = parser.getType(posMarkInputStream);
      } finally {
        posMarkInputStream.reset();
      }

      if (type != ImageHeaderParser.ImageType.UNKNOWN) {
        return type;
      }
    }

    return ImageHeaderParser.ImageType.UNKNOWN;
  }

  /**
   * The buffer variant has no mark or wrapping. The buffer is released once a type is found, the
   * last parser has run or a parser throws; otherwise its position is restored for the next parser.
   */
  public static ImageHeaderParser.ImageType c(List<ImageHeaderParser> parsers, final ByteBuffer byteBuffer)
      throws IOException {
    if (byteBuffer == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }

    final int startPosition = byteBuffer.position();
    for (int i = 0, size = parsers.size(); i < size; i++) {
      final ImageHeaderParser parser = parsers.get(i);
      ImageHeaderParser.ImageType type = ImageHeaderParser.ImageType.UNKNOWN;
      boolean done = true;
      try {
        type = parser.getType(byteBuffer);
        done = type != ImageHeaderParser.ImageType.UNKNOWN || i == size - 1;
      } finally {
        if (done) {
          BufferUtils.release(byteBuffer);
        } else {
          byteBuffer.position(startPosition);
        }
      }

      if (type != ImageHeaderParser.ImageType.UNKNOWN) {
        return type;
      }
    }

    return ImageHeaderParser.ImageType.UNKNOWN;
  }
}
