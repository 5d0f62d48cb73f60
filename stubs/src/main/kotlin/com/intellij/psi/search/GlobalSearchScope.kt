// Stand-in for the platform's search scope: the project scope holds the files of the project's content.
package com.intellij.psi.search

import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ProjectFileIndex
import com.intellij.openapi.vfs.VirtualFile

class GlobalSearchScope private constructor(private val project: Project) {
  fun contains(file: VirtualFile): Boolean = ProjectFileIndex.getInstance(project).isInContent(file)

  companion object {
    @JvmStatic
    fun projectScope(project: Project) = GlobalSearchScope(project)
  }
}
