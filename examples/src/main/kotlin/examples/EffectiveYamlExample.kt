/*
 * Prints effective YAML from the command line. One mode prints the effective qodana.yaml and
 * optionally the effective profile. The "--markers" mode merges one YAML into another with merge
 * markers, strips the markers and prints each line beside its status. Build errors are printed as
 * text rather than thrown.
 */
package examples

import java.io.File
import java.nio.file.Path
import kotlinx.coroutines.runBlocking
import org.jetbrains.qodana.effectiveConfiguration.QdEffectiveConfiguration
import org.jetbrains.qodana.effectiveConfiguration.build.QdEffectiveYamlBuildResult
import org.jetbrains.qodana.effectiveConfiguration.buildEffectiveProfileIrYaml
import org.jetbrains.qodana.effectiveConfiguration.buildEffectiveQodanaIrYaml
import org.jetbrains.qodana.irYaml._mergedWith
import org.jetbrains.qodana.irYaml.buildIrYaml
import org.jetbrains.qodana.irYaml.removeYamlMergeMarkersAndGetLinesStatuses

/**
 * `qodana.yaml [profile.yaml]`: prints the effective qodana.yaml (and the effective profile);
 * `--markers A B`: merges B into A with markers and prints each line with its status.
 */
fun main(args: Array<String>) = runBlocking {
  if (args[0] == "--markers") {
    // A is the base and B is merged into it, with markers added around the merged lines.
    val merged = File(args[1]).reader().buildIrYaml()._mergedWith(File(args[2]).reader().buildIrYaml(), addMergeMarkers = true)
    // Removing the markers gives the plain text and a list of statuses, one per line.
    val (text, statuses) = removeYamlMergeMarkersAndGetLinesStatuses(merged.generateYamlText())
    // zip pairs each line with its status; "%-8s" left-aligns the status in eight columns.
    text.lines().zip(statuses).forEach { (line, status) -> println("%-8s %s".format(status, line)) }
    return@runBlocking
  }
  println(effective(buildEffectiveQodanaIrYaml(Path.of(args[0]))) { it.generateYamlText() })
  if (args.size > 1) {
    println("--- profile")
    // The profile text comes from the profile YAML object built with the same path.
    println(effective(buildEffectiveProfileIrYaml(Path.of(args[1]))) { QdEffectiveConfiguration.Profile.YAML(it, Path.of(args[1])).content })
  }
}

/**
 * Turns a build result into text: a success goes through `text`, an error becomes "error: "
 * followed by its message.
 */
private fun effective(result: QdEffectiveYamlBuildResult, text: (org.jetbrains.qodana.irYaml.IrYaml) -> String): String = when (result) {
  is QdEffectiveYamlBuildResult.Success -> text(result.effectiveIrYaml)
  is QdEffectiveYamlBuildResult.Error -> "error: ${result.message}"
}
