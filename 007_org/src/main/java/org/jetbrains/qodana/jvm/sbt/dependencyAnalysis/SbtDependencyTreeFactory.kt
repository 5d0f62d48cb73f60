/*
 * Post-processes the dependencies that Collector.decorate returns for a module. When
 * InspectionConfig.DEPENDENCY_TREE_STATUS is set, the list passes through SbtDependencyTree;
 * otherwise each entry is stripped to its direct level. Any error is logged and the unprocessed
 * list is returned instead.
 */
package org.jetbrains.qodana.jvm.sbt.dependencyAnalysis

import com.intellij.dependencyAnalysis.core.inspection.InspectionConfig
import com.intellij.dependencyAnalysis.core.model.Dependency
import com.intellij.dependencyAnalysis.core.model.ProcessingDependency
import com.intellij.dependencyAnalysis.jvm.Collector
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.module.Module

private val LOG = Logger.getInstance(Collector::class.java)

private const val BUILD_TREE_ERROR = "Building tree is failed"

@Suppress("TrailingCommaOnCallSite")
internal class SbtDependencyTreeFactory<T>(process: ProcessingDependency<T>) : Collector<T>(process) {

  /**
   * The base Collector runs first, and this class only reshapes its result.
   */
  override suspend fun decorate(module: Module, dependencies: List<T>) : List<Dependency> = buildDependencyTree(super.decorate(module, dependencies))

  private fun buildDependencyTree(dependencies: List<Dependency>) : List<Dependency> {
    return try {
      val dependencyTree = getSbtDependencyTree(dependencies)
      if (InspectionConfig.DEPENDENCY_TREE_STATUS) dependencyTree else getOnlyDirectDependencies(dependencyTree)
    } catch (e: Throwable) {
      LOG.info(BUILD_TREE_ERROR)
      dependencies
    }
  }

  private fun getSbtDependencyTree(dependencies: List<Dependency>): List<Dependency> {
    val sbtDependencyTree = SbtDependencyTree(dependencies)
    return sbtDependencyTree.makeSbtDependencyTree()
  }

  /**
   * Empties each entry's implementationDependencies while keeping list size and order, so an entry
   * with two children comes back with none.
   */
  private fun getOnlyDirectDependencies(dependencies: List<Dependency>): List<Dependency> = dependencies.map { it.copy(implementationDependencies = emptyList()) }

  private class SbtDependencyTree(private val analyzedDependencies: List<Dependency>) {
    fun makeSbtDependencyTree(): List<Dependency> {
      return analyzedDependencies
    }
  }
}
