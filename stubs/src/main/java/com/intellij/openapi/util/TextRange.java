// Stand-in for the platform's text range: start and end offsets in a text.
package com.intellij.openapi.util;

public class TextRange {
  private final int startOffset;
  private final int endOffset;

  public TextRange(int startOffset, int endOffset) {
    // Negative offsets pass here; the platform's range also rejects a negative start.
    if (startOffset > endOffset) throw new IllegalArgumentException("Invalid range: " + startOffset + ", " + endOffset);
    this.startOffset = startOffset;
    this.endOffset = endOffset;
  }

  public int getStartOffset() {
    return startOffset;
  }

  public int getEndOffset() {
    return endOffset;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof TextRange && ((TextRange)o).startOffset == startOffset && ((TextRange)o).endOffset == endOffset;
  }

  @Override
  public int hashCode() {
    return 31 * startOffset + endOffset;
  }

  @Override
  public String toString() {
    return "(" + startOffset + "," + endOffset + ")";
  }
}
