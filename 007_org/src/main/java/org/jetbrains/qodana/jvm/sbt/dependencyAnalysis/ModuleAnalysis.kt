package org.jetbrains.qodana.jvm.sbt.dependencyAnalysis

import com.intellij.dependencyAnalysis.core.model.ModuleMetadata
import com.intellij.openapi.module.Module
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Adds the module's metadata to [queue]: its name, whether it is a test module, the licenses at its root, its
 * dependencies, and those its build file declares.
 */
internal suspend fun analyzeModule(module: Module, analyzer: SbtProjectAnalyzer, queue: ConcurrentLinkedQueue<ModuleMetadata>) {
  val buildFile = analyzer.getBuildPsiFile(module)
  queue.add(
    ModuleMetadata(
      module.name,
      module.isModuleTest(),
      module.getLicenseFromRootPath(),
      analyzer.extractModuleDependencies(module),
      analyzer.getDeclaredDependency(module, buildFile),
      buildFile,
    )
  )
}
