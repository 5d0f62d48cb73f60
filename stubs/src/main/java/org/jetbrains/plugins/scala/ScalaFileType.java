// Stand-in for the Scala language plugin's file type: the one Scala file type (Java, as callers read the static INSTANCE field).
package org.jetbrains.plugins.scala;

import com.intellij.openapi.fileTypes.FileType;

public final class ScalaFileType implements FileType {
  public static final ScalaFileType INSTANCE = new ScalaFileType();

  private ScalaFileType() {
  }
}
