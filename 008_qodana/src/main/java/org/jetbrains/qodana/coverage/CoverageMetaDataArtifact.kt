package org.jetbrains.qodana.coverage

import java.io.File

/**
 * The coverage data file of one engine, named by the engine's type.
 */
data class CoverageMetaDataArtifact(val name: String, val file: File)
