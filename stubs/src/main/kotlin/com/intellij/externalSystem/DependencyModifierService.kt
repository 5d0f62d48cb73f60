// Stand-in for the external system's dependency service of a project: the dependencies the build import declared for each module.
package com.intellij.externalSystem

import com.intellij.openapi.components.service
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import java.util.concurrent.ConcurrentHashMap

class DependencyModifierService {
  private val declared = ConcurrentHashMap<Module, List<DeclaredDependency>>()

  /** Called by the build import with what it read for the module. */
  fun declare(module: Module, dependencies: List<DeclaredDependency>) {
    declared[module] = dependencies
  }

  fun declaredDependencies(module: Module): List<DeclaredDependency> = declared[module].orEmpty()

  companion object {
    fun getInstance(project: Project): DependencyModifierService = project.service()
  }
}

class DeclaredDependency(val coordinates: Coordinates, val psiElement: PsiElement?)

class Coordinates(val groupId: String, val artifactId: String, val version: String)
