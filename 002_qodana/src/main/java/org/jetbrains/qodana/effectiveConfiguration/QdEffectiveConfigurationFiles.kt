/*
 * Root directory plus file names for qodana.yaml and the optional profile and base profile.
 */
package org.jetbrains.qodana.effectiveConfiguration

import java.nio.file.Path

class QdEffectiveConfigurationFiles(
    val rootDir: Path,
    val qodanaYamlFilename: String,
    val effectiveProfileFilename: String?,
    val effectiveBaseProfileFilename: String?,
)
