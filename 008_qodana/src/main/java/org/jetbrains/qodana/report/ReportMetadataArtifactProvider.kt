package org.jetbrains.qodana.report

import java.nio.file.Path

/**
 * A plug-in's report file: where it lies in the results and how it is read into an artifact.
 */
interface ReportMetadataArtifactProvider {
    val name: String
    val fileName: String
    val presentableFileName: String

    suspend fun readReport(path: Path): Any
}
