// Stand-in for the platform's project file index: the project's content is its base folder, a file outside it is a library's; test sources are the files under a `src/test` folder.
package com.intellij.openapi.roots

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.nio.file.Path

class ProjectFileIndex(private val project: Project) {
  fun isInContent(file: VirtualFile): Boolean = project.basePath?.let { file.toNioPath().startsWith(Path.of(it)) } ?: false

  fun isInLibrary(file: VirtualFile): Boolean = !isInContent(file)

  fun isInTestSourceContent(file: VirtualFile): Boolean =
    file.toNioPath().zipWithNext().any { (folder, child) -> folder.toString() == "src" && child.toString() == "test" }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): ProjectFileIndex = project.getService(ProjectFileIndex::class.java)
  }
}
