/*
 * Holds the effective qodana.yaml tree with an optional main profile and an optional base profile.
 * Each profile is either raw XML text or a YAML tree, and both kinds expose their text through
 * content.
 */
package org.jetbrains.qodana.effectiveConfiguration

import java.nio.file.Path
import org.jetbrains.qodana.irYaml.IrYaml

class QdEffectiveConfiguration(
    val effectiveQodanaIrYaml: IrYaml,
    val effectiveProfile: Profile?,
    val effectiveBaseProfile: Profile?,
) {
    sealed interface Profile {
        val rootFilePath: Path
        val content: String

        class XML(
            val xmlContent: String,
            override val rootFilePath: Path,
        ): Profile {
            override val content: String
                get() = xmlContent
        }

        class YAML(
            val effectiveProfileIrYaml: IrYaml,
            override val rootFilePath: Path
        ): Profile {
            /**
             * Computed by generateYamlText on every access rather than stored.
             */
            override val content: String
                get() = effectiveProfileIrYaml.generateYamlText()
        }
    }
}
