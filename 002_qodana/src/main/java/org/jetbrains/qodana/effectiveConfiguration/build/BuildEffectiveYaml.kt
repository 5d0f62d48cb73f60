package org.jetbrains.qodana.effectiveConfiguration.build

import java.nio.file.Files
import java.nio.file.Path
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.qodana.irYaml.IrYaml
import org.jetbrains.qodana.irYaml._mergedWith

sealed interface QdEffectiveYamlBuildResult {
    class Success(val effectiveIrYaml: IrYaml) : QdEffectiveYamlBuildResult

    /** [message] names the file that could not be read, or the file that includes itself. */
    class Error(val message: String) : QdEffectiveYamlBuildResult
}

private class IncludeException(message: String) : Exception(message)

/**
 * Builds the YAML at [yamlPath] with [build] and merges into it the files listed in its [includeSection] (named
 * relative to the file that lists them, includes of includes too). The file wins over what it includes, and an
 * earlier include over a later one; the include section itself is left out of the result.
 */
suspend fun buildEffectiveYaml(yamlPath: Path, includeSection: String, build: (Path) -> IrYaml): QdEffectiveYamlBuildResult =
    withContext(Dispatchers.IO) {
        try {
            QdEffectiveYamlBuildResult.Success(effectiveYaml(yamlPath.toAbsolutePath().normalize(), includeSection, build, emptyList()))
        } catch (e: IncludeException) {
            QdEffectiveYamlBuildResult.Error(e.message!!)
        }
    }

private fun effectiveYaml(yaml: Path, includeSection: String, build: (Path) -> IrYaml, includedFrom: List<Path>): IrYaml {
    val from = includedFrom.lastOrNull()?.let { " (in '$includeSection' of $it)" } ?: ""
    if (yaml in includedFrom) throw IncludeException("Cyclic '$includeSection': $yaml includes itself$from")
    if (!Files.isRegularFile(yaml)) throw IncludeException("File not found: $yaml$from")
    val irYaml = try {
        build(yaml)
    } catch (e: Exception) {
        throw IncludeException("Cannot read $yaml$from: ${e.message}")
    }
    val includes = irYaml.data[includeSection] as? List<*> ?: emptyList<Any>()
    return includes.filterNotNull().fold(IrYaml(irYaml.data - includeSection)) { result, include ->
        val included = effectiveYaml(yaml.resolveSibling(include.toString()).normalize(), includeSection, build, includedFrom.plusElement(yaml))
        result._mergedWith(included, addMergeMarkers = false)
    }
}
