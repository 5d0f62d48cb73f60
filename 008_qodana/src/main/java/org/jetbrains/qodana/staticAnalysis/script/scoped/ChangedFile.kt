/*
 * Serializable record pairing one file path with the line regions added to it and the line regions
 * deleted from it.
 */
package org.jetbrains.qodana.staticAnalysis.script.scoped

import kotlinx.serialization.Serializable

@Serializable
data class ChangedFile(val path: String, val added: List<ChangedRegion>, val deleted: List<ChangedRegion>)
