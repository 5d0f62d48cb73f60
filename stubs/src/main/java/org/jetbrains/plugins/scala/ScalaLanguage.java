// Stand-in for the Scala language plugin's language: the one Scala language (Java, as callers read the static INSTANCE field).
package org.jetbrains.plugins.scala;

import com.intellij.lang.Language;

public final class ScalaLanguage extends Language {
  public static final ScalaLanguage INSTANCE = new ScalaLanguage();

  private ScalaLanguage() {
    super("Scala");
  }
}
