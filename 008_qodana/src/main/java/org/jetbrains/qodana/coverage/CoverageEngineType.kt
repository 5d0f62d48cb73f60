/*
 * Names the coverage engines; Mocha is the only one listed.
 */
package org.jetbrains.qodana.coverage

enum class CoverageEngineType {
    MochaCoverageEngine,
}
