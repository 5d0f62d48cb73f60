// Stand-in for the platform's local file system: the virtual file of a path that exists.
package com.intellij.openapi.vfs

import java.nio.file.Files
import java.nio.file.Path

class LocalFileSystem private constructor() {
  fun findFileByNioFile(file: Path): VirtualFile? = if (Files.exists(file)) VirtualFile(file) else null

  companion object {
    private val instance = LocalFileSystem()

    @JvmStatic
    fun getInstance(): LocalFileSystem = instance
  }
}
