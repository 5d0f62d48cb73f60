// Stand-in for the dependency analysis's model: the project analyzer a host runs over a scope, a module's metadata, dependencies and their declarations.
package com.intellij.dependencyAnalysis.core.model

import com.intellij.analysis.AnalysisScope
import com.intellij.openapi.module.Module
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.jetbrains.themis.License
import java.nio.file.Path
import java.util.concurrent.atomic.AtomicBoolean

interface ProjectAnalyzer {
  fun id(): String

  suspend fun analyze(scope: AnalysisScope): List<ModuleMetadata>

  suspend fun getDeclaredDependency(module: Module, file: PsiFile?): List<DependencyDeclaration>

  suspend fun getBuildPsiFile(module: Module): PsiFile?

  fun isBuildFile(file: PsiFile): Boolean

  fun getBuildFileNames(): List<String>

  suspend fun exist(scope: AnalysisScope): Boolean

  companion object {
    private val batchMode = AtomicBoolean()

    /** Set by the host when it analyzes whole projects rather than the module at hand. */
    fun isBatchMode(): AtomicBoolean = batchMode

    val numberOfCores: Int get() = Runtime.getRuntime().availableProcessors()
  }
}

class ModuleMetadata(
  val name: String,
  val isTest: Boolean,
  val licenses: List<License>,
  val dependencies: List<Dependency>,
  val declaredDependencies: List<DependencyDeclaration>,
  val buildFile: PsiFile?,
)

/** A library of a module, with the libraries it pulls in. */
data class Dependency(
  val groupId: String,
  val artifactId: String,
  val version: String,
  val path: Path? = null,
  val implementationDependencies: List<Dependency> = emptyList(),
)

/** A dependency as a build file declares it, with its place in that file. */
class DependencyDeclaration(val artifactId: String, val version: String, val psiDeclaration: PsiDeclaration?, val buildFile: PsiFile?) {
  class PsiDeclaration(val psiElement: PsiElement?, val versionElement: PsiElement?)
}

/** Turns one library of a module into a dependency, or null when it cannot. */
interface ProcessingDependency<T> {
  suspend fun process(module: Module, dependency: T): Dependency?
}
