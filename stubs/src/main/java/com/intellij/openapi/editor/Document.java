// Stand-in for the platform's document: the text of a file, with the offsets at which its lines start.
package com.intellij.openapi.editor;

import java.util.ArrayList;
import java.util.List;

public class Document {
  private final String text;
  private final List<Integer> lineStarts = new ArrayList<>();

  public Document(CharSequence text) {
    this.text = text.toString();
    lineStarts.add(0);
    for (int i = 0; i < this.text.length(); i++) {
      if (this.text.charAt(i) == '\n') lineStarts.add(i + 1);
    }
  }

  public String getText() {
    return text;
  }

  /** 0-based line; a line outside the document throws IndexOutOfBoundsException. */
  public int getLineStartOffset(int line) {
    return lineStarts.get(line);
  }
}
