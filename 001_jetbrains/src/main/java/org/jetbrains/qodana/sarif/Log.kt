/*
 * Shared SLF4J logger for the package, named after the package itself.
 */
package org.jetbrains.qodana.sarif

import org.slf4j.Logger
import org.slf4j.LoggerFactory

internal val log: Logger = LoggerFactory.getLogger("org.jetbrains.qodana.sarif")
