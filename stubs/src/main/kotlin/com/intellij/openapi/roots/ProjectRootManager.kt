// Stand-in for the platform's project roots: gives the project's file index.
package com.intellij.openapi.roots

import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

class ProjectRootManager(project: Project) {
  val fileIndex = ProjectFileIndex.getInstance(project)

  companion object {
    @JvmStatic
    fun getInstance(project: Project): ProjectRootManager = project.service()
  }
}
