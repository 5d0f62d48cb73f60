// Stand-in for the platform's problems view: finds the problems tool window that the host registered in the project.
package com.intellij.analysis.problemsView.toolWindow

import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ToolWindowManager

object ProblemsView {
  const val ID = "Problems View"

  @JvmStatic
  fun getToolWindow(project: Project): ToolWindow? = ToolWindowManager.getInstance(project).getToolWindow(ID)
}
