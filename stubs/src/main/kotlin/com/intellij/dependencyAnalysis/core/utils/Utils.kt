// Stand-in for the dependency analysis's helpers: the folder of a module or project, and the licenses of something that has none.
package com.intellij.dependencyAnalysis.core.utils

import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.jetbrains.themis.License
import java.nio.file.Path

fun Module.getPath(): Path? = directory

@get:JvmName("modulePath")
val Module.path: Path? get() = getPath()

fun Project.getPath(): Path? = basePath?.let { Path.of(it) }

fun getNoneLicense(): List<License> = listOf(License("None", "No license"))
