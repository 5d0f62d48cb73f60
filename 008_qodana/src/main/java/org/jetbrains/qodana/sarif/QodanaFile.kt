/*
 * Fixed set of report files, each pairing its path inside the input directory with its default
 * name when written out.
 */
package org.jetbrains.qodana.sarif

sealed interface QodanaFile {
    val relativeInputPath: String
    val defaultOutputPath: String

    object QodanaSarif : QodanaFile {
        override val relativeInputPath: String = "qodana.sarif.json"
        override val defaultOutputPath: String = "qodana.sarif.json"
    }

    /**
     * Read from under log/ but written at the top level.
     */
    object QodanaConfiguration : QodanaFile {
        override val relativeInputPath: String = "log/qodana.yaml"
        override val defaultOutputPath: String = "qodana.yaml"
    }
}
