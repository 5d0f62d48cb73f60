/*
 * Serializable line range, given as its first line and a count of lines.
 */
package org.jetbrains.qodana.staticAnalysis.script.scoped

import kotlinx.serialization.Serializable

@Serializable
data class ChangedRegion(val firstLine: Int, val count: Int)
