/*
 * Collects dependency data from sbt build files and their modules for dependency analysis.
 * findDependency searches the PSI tree depth-first for the first element whose text is
 * "libraryDependencies". It then turns each InfixExpression under a fixed child path into a
 * DependencyDeclaration, using a Scala binary version read from "ThisBuild / scalaVersion". The
 * module helpers fall back to a sibling module named "<name>.main" when a module has no libraries
 * of its own.
 */
package org.jetbrains.qodana.jvm.sbt.dependencyAnalysis

import com.intellij.dependencyAnalysis.core.model.CacheWrapper
import com.intellij.dependencyAnalysis.core.model.DependencyDeclaration
import com.intellij.dependencyAnalysis.core.utils.getNoneLicense
import com.intellij.dependencyAnalysis.core.utils.getPath
import com.intellij.dependencyAnalysis.jvm.getLibrary
import com.intellij.openapi.application.readActionUndispatched
import com.intellij.openapi.module.Module
import com.intellij.openapi.progress.runBlockingCancellable
import com.intellij.openapi.project.ProjectUtil
import com.intellij.openapi.roots.ProjectRootManager
import com.intellij.openapi.roots.libraries.Library
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.jetbrains.themis.License
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import org.jetbrains.qodana.staticAnalysis.getStaticAnalysisDispatchers

fun PsiFile.findDependency(): List<DependencyDeclaration> {
    val version = resolveScalaVersion(this)
    val elements = children.toMutableList()
    val dependencyDeclaration: PsiElement? = elements.let { psiElementList ->
        var dependencyDeclaration: PsiElement? = null
        while (psiElementList.isNotEmpty()) {
            // Children are put at the front of the work list, so the search runs in pre-order and
            // stops at the first match in document order.
            val element = psiElementList.removeFirst()
            if (element.textMatches("libraryDependencies")) {
                dependencyDeclaration = element
                break
            }
            psiElementList.addAll(0, element.children.toList())
        }
        dependencyDeclaration
    }

    val dependencyDeclarationList = mutableListOf<DependencyDeclaration>()
    if (dependencyDeclaration != null) {
        // The fixed indices take the third child of the declaration's parent, then that child's
        // second child, and indexing throws if the tree has another shape.
        val listOfDependencies = dependencyDeclaration.parent.children[2].children[1].children.toMutableList()
        while (listOfDependencies.isNotEmpty()) {
            val element = listOfDependencies.removeFirst()
            if (element.toString() == "InfixExpression") {
                val text = element.text.replace("\"", "")
                val stringList = text.split("%").map { it.trim() } // split dependency as group id artifact id or artifact id _ scala version
                // An empty second part marks "%%": "org" %% "cats" % "2.0" loses its quotes and
                // splits into org, empty, cats, 2.0, so with version 2.13 the artifact becomes
                // cats_2.13.
                val artifactId = if (stringList[1].isEmpty()) "${stringList[2]}_$version" else stringList[1]
                val groupId = if (stringList[1].isEmpty()) stringList[3] else stringList[2]
                val declaration = DependencyDeclaration(
                    artifactId,
                    groupId,
                    DependencyDeclaration.PsiDeclaration(element, null),
                    this
                )
                dependencyDeclarationList.add(declaration)
            }
        }
    }
    return dependencyDeclarationList
}

private fun resolveScalaVersion(file: PsiFile): String {
    val elements = file.children.toMutableList()
    val itemElement = elements.let { psiElementList ->
        var versionElement: PsiElement? = null
        while (psiElementList.isNotEmpty()) {
            val element = psiElementList.removeFirst()
            if (element.textMatches("ThisBuild / scalaVersion")) {
                // This takes the element two places after the match in the pending list: for
                // siblings key, :=, value it is the value. It throws if fewer than two elements
                // remain.
                versionElement = psiElementList[1]
                break
            }
            psiElementList.addAll(0, element.children.toList())
        }
        versionElement
    }
    // "2.13.12" becomes 2.13, and an empty string is returned when no scalaVersion setting is
    // found.
    return itemElement?.text?.substringBeforeLast(".")?.replace("\"", "") ?: ""
}

internal suspend fun Module.getLicenseFromRootPath(): List<License> {
    val localModulePath = getPath() ?: return getNoneLicense()
    // associateBy keeps the last license seen for each key, so each key appears only once in the
    // result.
    return CacheWrapper.detectLicensesFromFolder(localModulePath, project.getPath()).associateBy {
        it.key
    }.values.toList()
}

/**
 * This function is used to get the scala main module.
 * @param module The module for which we want to get the scala main module.
 * @return The scala main module.
 * */
private fun getModuleMain(module: Module): Module? {
    return ProjectUtil.getModules(module.project).find {
        it.name == "${module.name}.main"
    }
}

fun Module.containsLibraryInModuleMain(): Boolean {
    // This is true only when a "<name>.main" module exists and its library list is non-null and
    // non-empty.
    return getModuleMain(this)?.getLibrary()?.isNotEmpty() == true
}

fun Module.getLibraryFromMainModule(): List<Library> {
    val libraries = getLibrary()
    if (libraries.isNotEmpty())
        return libraries

    val moduleMain = getModuleMain(this)
    return if (moduleMain != null) {
        moduleMain.getLibrary() ?: emptyList()
    } else {
        emptyList()
    }
}

suspend fun Module.isModuleTest(): Boolean {
    // The case-insensitive name check answers first, without taking a read action.
    if (name.lowercase().contains("test")) return true
    val fileIndex = ProjectRootManager.getInstance(project).fileIndex
    val rootVirtualFile = ProjectUtil.guessModuleDir(this)
    return if (rootVirtualFile != null) {
        // Querying the file index needs read access. Without a guessed module directory the module
        // counts as non-test.
        readActionUndispatched {
            fileIndex.isInTestSourceContent(rootVirtualFile)
        }
    } else {
        false
    }
}

fun <T> runBlockingCancellableDefault(action: suspend CoroutineScope.() -> T): T =
    runBlockingCancellable {
        // The caller blocks, cancellably, while the action runs on the static-analysis default
        // dispatcher.
        withContext(getStaticAnalysisDispatchers().default) {
            action()
        }
    }
