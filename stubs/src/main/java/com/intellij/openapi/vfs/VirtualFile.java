// Stand-in for the platform's virtual file: a file of the local file system, equal to another on the same path.
package com.intellij.openapi.vfs;

import java.nio.file.Path;

public class VirtualFile {
  private final Path path;

  public VirtualFile(Path path) {
    this.path = path.toAbsolutePath().normalize();
  }

  public Path toNioPath() {
    return path;
  }

  /** The path with '/' separators, as the platform gives it. */
  public String getPath() {
    return path.toString().replace('\\', '/');
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof VirtualFile && ((VirtualFile)o).path.equals(path);
  }

  @Override
  public int hashCode() {
    return path.hashCode();
  }

  @Override
  public String toString() {
    return getPath();
  }
}
