// Stand-in for the dependency analysis's JVM collectors: a module's libraries, made into dependencies from their jars (or else their names).
package com.intellij.dependencyAnalysis.jvm

import com.intellij.dependencyAnalysis.core.model.Dependency
import com.intellij.dependencyAnalysis.core.model.ProcessingDependency
import com.intellij.dependencyAnalysis.core.utils.getPath
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.libraries.Library
import org.jetbrains.idea.packagesearch.api.PackageSearchApiClientService
import java.nio.file.Files
import java.nio.file.Path
import java.util.Properties
import java.util.jar.JarFile

fun Module.getLibrary(): List<Library> = libraries

@get:JvmName("moduleLibrary")
val Module.library: List<Library> get() = getLibrary()

open class Collector<T>(private val process: ProcessingDependency<T>) {
  open suspend fun decorate(module: Module, dependencies: List<T>): List<Dependency> =
    dependencies.mapNotNull { process.process(module, it) }
}

/**
 * Coordinates from the `META-INF/maven/.../pom.properties` of the library's first jar (a relative root is taken from
 * the project folder), else from its name `[prefix: ]group:artifact:version`.
 */
class CollectInformationFromJar(private val project: Project) : ProcessingDependency<Library> {
  override suspend fun process(module: Module, dependency: Library): Dependency? {
    val jar = dependency.roots.firstOrNull()?.let { project.getPath()?.resolve(it) ?: it }
    val coordinates = jar?.let(::pomCoordinates) ?: dependency.name?.substringAfter(": ")?.split(":") ?: return null
    if (coordinates.size < 3) return null
    return Dependency(coordinates[0], coordinates[1], coordinates[2], jar)
  }

  private fun pomCoordinates(jar: Path): List<String>? {
    if (!Files.isRegularFile(jar)) return null
    return JarFile(jar.toFile()).use { file ->
      val entry = file.entries().asSequence().firstOrNull { it.name.startsWith("META-INF/maven/") && it.name.endsWith("/pom.properties") }
        ?: return null
      val properties = Properties().apply { file.getInputStream(entry).use { load(it) } }
      listOf("groupId", "artifactId", "version").map { properties.getProperty(it) ?: return null }
    }
  }
}

/** Would add what the package search knows; the stand-in's client is offline, so the dependency is the inner collector's. */
class CollectInformationFromPackageSearch<T>(
  private val process: ProcessingDependency<T>,
  api: PackageSearchApiClientService?,
) : ProcessingDependency<T> {
  override suspend fun process(module: Module, dependency: T): Dependency? = process.process(module, dependency)
}
