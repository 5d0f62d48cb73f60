// Stand-in for the platform's problem descriptor helpers: turns the escaped tags of an inspection message back into tags.
package com.intellij.codeInspection;

public final class ProblemDescriptorUtil {
  private ProblemDescriptorUtil() {
  }

  public static String unescapeTags(String message) {
    return message == null ? null : message.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
  }
}
