/*
 * Analyzes sbt projects for dependency inspections. analyze picks the modules in scope and runs
 * analyzeModule on them in parallel batches, with each run writing ModuleMetadata into one shared
 * concurrent queue. extractModuleDependencies renames module libraries, then hands them to
 * SbtDependencyTreeFactory, which is wrapped with jar and optional package search lookups.
 * Declared dependencies come from DependencyModifierService first, or else from parsing the sbt
 * build file. getBuildPsiFile looks for the build file under the module path, or else uses the
 * file of the first declaration.
 */
package org.jetbrains.qodana.jvm.sbt.dependencyAnalysis

import com.intellij.analysis.AnalysisScope
import com.intellij.dependencyAnalysis.core.inspection.InspectionConfig
import com.intellij.dependencyAnalysis.core.model.Dependency
import com.intellij.dependencyAnalysis.core.model.DependencyDeclaration
import com.intellij.dependencyAnalysis.core.model.ModuleMetadata
import com.intellij.dependencyAnalysis.core.model.ProjectAnalyzer
import com.intellij.dependencyAnalysis.core.utils.path
import com.intellij.dependencyAnalysis.jvm.CollectInformationFromJar
import com.intellij.dependencyAnalysis.jvm.CollectInformationFromPackageSearch
import com.intellij.dependencyAnalysis.jvm.library
import com.intellij.externalSystem.DependencyModifierService
import com.intellij.openapi.application.readActionUndispatched
import com.intellij.openapi.application.writeAction
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.modules
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import org.jetbrains.idea.packagesearch.api.PackageSearchApiClientService
import org.jetbrains.sbt.Sbt
import java.util.concurrent.ConcurrentLinkedQueue

private val LOG = Logger.getInstance(SbtProjectAnalyzer::class.java)

class SbtProjectAnalyzer : ProjectAnalyzer {

  // Assigned only in analyze, so reading it before analyze runs throws.
  lateinit var project: Project
  override fun id(): String = "Sbt"

  override suspend fun analyze(scope: AnalysisScope): List<ModuleMetadata> {
    project = scope.project
    // A concurrent queue, because modules launched in parallel all add to it.
    val modules = ConcurrentLinkedQueue<ModuleMetadata>()
    runBlockingCancellableDefault {
      val analyzingModules = readActionUndispatched {
        // Batch mode takes every project module in the scope; otherwise only the scope's single
        // module is used, and a null module throws.
        if (ProjectAnalyzer.isBatchMode().get()) {
          project.modules.filter { scope.containsModule(it) }
        } else {
          listOf(scope.module!!)
        }
      }
      // Chunking caps concurrency: with 8 cores and 20 modules, batches of 8, 8 and 4 run, and
      // each batch is joined before the next one starts.
      analyzingModules.chunked(ProjectAnalyzer.numberOfCores).forEach { modulesList ->
        modulesList
          .map { module ->
            launch {
              analyzeModule(module, this@SbtProjectAnalyzer, modules)
            }
          }.joinAll()
      }
    }
    return modules.toList()
  }


  internal suspend fun extractModuleDependencies(module: Module): List<Dependency> {
    LOG.debug("Extract Sbt dependencies from the module: ${module.name}")
    // Batch mode reads the module's own libraries; otherwise the libraries come from its main
    // module.
    val moduleLibraries = if (ProjectAnalyzer.isBatchMode().get()) {
      module.library
    } else {
      module.getLibraryFromMainModule()
    }
    // Drop the ":jar" suffix from library names
    moduleLibraries.forEach { library ->
      val newName = library.name?.removeSuffix(":jar")
      // Each rename is committed in its own write action. A null name stays null, and
      // "a:b:1.0:jar" becomes "a:b:1.0".
      library.modifiableModel.apply {
        name = newName
        writeAction { commit() }
      }
    }

    // When the flag is off, null is passed and no package search lookup is made.
    val packageSearchApi = if (InspectionConfig.PACKAGE_SEARCH_STATUS) {
      service<PackageSearchApiClientService>()
    } else null

    return SbtDependencyTreeFactory(
      CollectInformationFromPackageSearch(
        CollectInformationFromJar(module.project),
        packageSearchApi
      )
    ).decorate(module, moduleLibraries)
  }

  override suspend fun getDeclaredDependency(
    module: Module,
    file: PsiFile?
  ): List<DependencyDeclaration> {
    // Any exception in this lookup yields an empty list, which sends control to the file fallback
    // below.
    val dependencyFromExternalSystem: List<DependencyDeclaration> = runCatching {
      val declaredExternalDependency = readActionUndispatched {
        DependencyModifierService.getInstance(module.project).declaredDependencies(module)
      }

      if (declaredExternalDependency.isEmpty()) return@runCatching emptyList()
      // Every declaration is tied to the file containing the first one; if that has no PSI
      // element, nothing is returned.
      val buildPsiFile = readActionUndispatched {
        declaredExternalDependency.getOrNull(0)?.psiElement?.containingFile
      } ?: return@runCatching emptyList()

      declaredExternalDependency.map {
        DependencyDeclaration(
          it.coordinates.artifactId,
          it.coordinates.version,
          DependencyDeclaration.PsiDeclaration(it.psiElement, null),
          buildPsiFile
        )
      }
    }.getOrDefault(emptyList())

    // Fall back to parsing the given build file
    return dependencyFromExternalSystem.ifEmpty {
      // The fallback parses only a non-null file whose name matches the sbt build file.
      if (file == null) return@ifEmpty emptyList()
      if (!isBuildFile(file)) return@ifEmpty emptyList()
      readActionUndispatched { file.findDependency() }
    }
  }

  override suspend fun getBuildPsiFile(module: Module): PsiFile? {
    val buildPsi = readActionUndispatched { findPsiFile(module) }
    if (buildPsi != null) return buildPsi

    // Passing a null file skips the fallback parse, so only external-system declarations count
    // here.
    val sbtDependency = getDeclaredDependency(module, null).firstOrNull() ?: return null
    val psiElement = sbtDependency.psiDeclaration?.psiElement ?: return null
    return readActionUndispatched { psiElement.containingFile }
  }

  private fun findPsiFile(module: Module): PsiFile? {
    val modulePath = module.path
    // A module without a path yields null throughout this chain.
    val buildFilePath = modulePath?.resolve(Sbt.BuildFile())
    val buildFile = buildFilePath?.let { LocalFileSystem.getInstance().findFileByNioFile(it) }
    return buildFile?.let { PsiManager.getInstance(module.project).findFile(it) }
  }

  override fun isBuildFile(file: PsiFile): Boolean = file.name == Sbt.BuildFile()

  override fun getBuildFileNames(): List<String> = listOf(Sbt.BuildFile())

  override suspend fun exist(scope: AnalysisScope): Boolean {
    if (ProjectAnalyzer.isBatchMode().get()) {
      // Batch mode reports true if any module has libraries; otherwise the scope module's own
      // libraries are checked first, then its main module.
      return scope.project.modules.any { it.library.isNotEmpty() }
    } else {
      val module = scope.module
      val sbtLibraryExist = module?.library?.isNotEmpty() == true
      if (sbtLibraryExist) return true
      return module?.containsLibraryInModuleMain() == true
    }
  }
}
