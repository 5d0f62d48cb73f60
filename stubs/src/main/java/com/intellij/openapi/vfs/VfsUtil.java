// Stand-in for the platform's file-system helpers: finds the virtual file of an existing local file.
package com.intellij.openapi.vfs;

import java.io.File;

public final class VfsUtil {
  private VfsUtil() {
  }

  /** Null when the file does not exist; the stand-in reads the disk each time, so there is nothing to refresh. */
  public static VirtualFile findFileByIoFile(File file, boolean refreshIfNeeded) {
    return file.exists() ? new VirtualFile(file.toPath()) : null;
  }
}
