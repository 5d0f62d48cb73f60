// Stand-in for the dependency analysis's license cache: the licenses of a folder's license files, told by their text and found once per folder.
package com.intellij.dependencyAnalysis.core.model

import com.jetbrains.themis.License
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.ConcurrentHashMap
import kotlin.io.path.isRegularFile
import kotlin.io.path.listDirectoryEntries
import kotlin.io.path.name
import kotlin.io.path.readText

object CacheWrapper {
  private val licenses = listOf(
    License("Apache-2.0", "Apache License 2.0") to "Apache License",
    License("MIT", "MIT License") to "Permission is hereby granted, free of charge",
    License("BSD-3-Clause", "BSD 3-Clause License") to "Neither the name of",
    License("GPL-3.0", "GNU General Public License v3.0") to "GNU GENERAL PUBLIC LICENSE",
  )
  private val cache = ConcurrentHashMap<Path, List<License>>()

  /** A relative folder is taken from the project folder. */
  fun detectLicensesFromFolder(folder: Path, projectPath: Path?): List<License> {
    val dir = (projectPath?.resolve(folder) ?: folder).toAbsolutePath().normalize()
    return cache.getOrPut(dir) {
      if (!Files.isDirectory(dir)) return@getOrPut emptyList()
      dir.listDirectoryEntries()
        .filter { it.isRegularFile() && it.name.uppercase().run { startsWith("LICENSE") || startsWith("LICENCE") || startsWith("COPYING") } }
        .sorted()
        .mapNotNull { file -> file.readText().let { text -> licenses.firstOrNull { text.contains(it.second) }?.first } }
    }
  }
}
