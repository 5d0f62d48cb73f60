// Stand-in for the platform's analysis scope: a whole project, or one module of it.
package com.intellij.analysis

import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project

class AnalysisScope private constructor(val project: Project, val module: Module?) {
  constructor(project: Project) : this(project, null)

  constructor(module: Module) : this(module.project, module)

  fun containsModule(module: Module): Boolean = module.project == project && (this.module == null || this.module == module)
}
