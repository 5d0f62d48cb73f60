/*
 * Builds the effective qodana.yaml by passing buildEffectiveYaml the "imports" key and a per-file
 * reader. The reader parses each file as UTF-8 into an IrYaml and rewrites both profile path
 * entries through asAbsolutePathFrom, using that file's own path.
 */
package org.jetbrains.qodana.effectiveConfiguration

import java.io.InputStreamReader
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import org.jetbrains.qodana.asAbsolutePathFrom
import org.jetbrains.qodana.effectiveConfiguration.build.QdEffectiveYamlBuildResult
import org.jetbrains.qodana.effectiveConfiguration.build.buildEffectiveYaml
import org.jetbrains.qodana.irYaml.IrYaml
import org.jetbrains.qodana.irYaml.buildIrYaml
import org.jetbrains.qodana.irYaml.mapEntry

private const val INCLUDE_SECTION = "imports"

suspend fun buildEffectiveQodanaIrYaml(yamlPath: Path): QdEffectiveYamlBuildResult {
    return buildEffectiveYaml(yamlPath, INCLUDE_SECTION, ::buildQodanaIrYamlWithAbsoluteProfilePaths)
}

private fun buildQodanaIrYamlWithAbsoluteProfilePaths(yaml: Path): IrYaml {
    val irYaml = InputStreamReader(Files.newInputStream(yaml), Charsets.UTF_8).buildIrYaml()
    val profilePath = irYaml.mapEntry("profile.path") {
        // Paths.get throws InvalidPathException if the entry value's text is not a valid path.
        val path: Path = Paths.get(it.toString())
        asAbsolutePathFrom(path, yaml).toString()
    }
    // Runs on the result of the first rewrite, so both changes end up in the returned tree.
    val baseProfilePath = profilePath.mapEntry("profile.base.path") {
        val path: Path = Paths.get(it.toString())
        asAbsolutePathFrom(path, yaml).toString()
    }
    return baseProfilePath
}
