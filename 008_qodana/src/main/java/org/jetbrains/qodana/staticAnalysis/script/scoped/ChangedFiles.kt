/*
 * Serializable wrapper that holds every changed file as a single top-level list.
 */
package org.jetbrains.qodana.staticAnalysis.script.scoped

import kotlinx.serialization.Serializable

@Serializable
data class ChangedFiles(val files: List<ChangedFile>)
