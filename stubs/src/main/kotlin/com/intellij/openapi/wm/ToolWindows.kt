// Stand-in for the platform's tool windows: a project's windows by id, each with its tabs and whether it was activated.
package com.intellij.openapi.wm

import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.ui.content.ContentManager
import java.util.concurrent.ConcurrentHashMap

class ToolWindowManager {
  private val toolWindows = ConcurrentHashMap<String, ToolWindow>()

  fun getToolWindow(id: String): ToolWindow? = toolWindows[id]

  fun registerToolWindow(id: String): ToolWindow = toolWindows.computeIfAbsent(id) { ToolWindow() }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): ToolWindowManager = project.service()
  }
}

class ToolWindow {
  val contentManager = ContentManager()

  @Volatile
  var isActive = false
    private set

  fun activate(runnable: Runnable?) {
    isActive = true
    runnable?.run()
  }
}
