@file:JvmName("MochaCoverageReportMetadataArtifactKt")

package org.jetbrains.qodana.js

import com.jetbrains.nodejs.mocha.coverage.MochaCoverageEngine

import org.jetbrains.qodana.coverage.CoverageEngineType

/**
 * Tracks the engine class's simple name, so renaming that class changes the report path.
 */
internal val ENGINE = MochaCoverageEngine::class.java.simpleName

val MOCHA_COVERAGE: String = CoverageEngineType.MochaCoverageEngine.name
