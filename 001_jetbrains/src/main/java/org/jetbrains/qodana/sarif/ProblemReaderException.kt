/*
 * Message-only exception raised when a problem report cannot be read or processed.
 */
package org.jetbrains.qodana.sarif

class ProblemReaderException(message: String) : Exception(message)
