/*
 * Builds a profile's effective YAML by passing buildEffectiveYaml the "include" key and a reader
 * that parses each file as UTF-8 into an IrYaml.
 */
package org.jetbrains.qodana.effectiveConfiguration

import java.io.InputStreamReader
import java.nio.file.Files
import java.nio.file.Path
import org.jetbrains.qodana.effectiveConfiguration.build.QdEffectiveYamlBuildResult
import org.jetbrains.qodana.effectiveConfiguration.build.buildEffectiveYaml
import org.jetbrains.qodana.irYaml.IrYaml
import org.jetbrains.qodana.irYaml.buildIrYaml

private const val INCLUDE_SECTION = "include"

suspend fun buildEffectiveProfileIrYaml(yamlPath: Path): QdEffectiveYamlBuildResult {
    return buildEffectiveYaml(yamlPath, INCLUDE_SECTION, ::buildProfileIrYaml)
}

/**
 * Parses the file as it is, with no path rewriting, unlike the qodana.yaml reader.
 */
private fun buildProfileIrYaml(yaml: Path): IrYaml {
    return InputStreamReader(Files.newInputStream(yaml), Charsets.UTF_8).buildIrYaml()
}
