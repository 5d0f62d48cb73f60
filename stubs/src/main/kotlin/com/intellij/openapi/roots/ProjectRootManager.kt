// Stand-in for the platform's project roots: the project's file index, where test sources are the files under a `src/test` folder.
package com.intellij.openapi.roots

import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

class ProjectRootManager {
  val fileIndex = ProjectFileIndex()

  companion object {
    @JvmStatic
    fun getInstance(project: Project): ProjectRootManager = project.service()
  }
}

class ProjectFileIndex {
  fun isInTestSourceContent(file: VirtualFile): Boolean =
    file.toNioPath().zipWithNext().any { (folder, child) -> folder.toString() == "src" && child.toString() == "test" }
}
