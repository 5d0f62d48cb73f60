// Stand-in for the platform's dumb-mode service: a project is dumb (its indexes not ready) while the host says so.
package com.intellij.openapi.project

class DumbService {
  @Volatile
  var isDumb = false

  companion object {
    @JvmStatic
    fun getInstance(project: Project): DumbService = project.getService(DumbService::class.java)

    @JvmStatic
    fun isDumb(project: Project): Boolean = getInstance(project).isDumb
  }
}
