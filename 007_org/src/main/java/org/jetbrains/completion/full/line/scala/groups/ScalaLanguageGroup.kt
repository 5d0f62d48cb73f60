/*
 * Defines the single Scala completion group, an id keyed "scala" and a descriptor that pairs it
 * with the display name.
 */
package org.jetbrains.completion.full.line.scala.groups

import com.intellij.ml.inline.completion.impl.configuration.groups.MLCompletionLanguageGroupDescriptor
import com.intellij.ml.inline.completion.impl.configuration.groups.MLCompletionLanguageGroupId
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
object ScalaLanguageGroup {
  internal const val SCALA_GROUP_DISPLAY_NAME = "Scala"

  val ScalaGroupId: MLCompletionLanguageGroupId =
    MLCompletionLanguageGroupId("scala")

  /**
   * Uses ScalaGroupId, which is declared and initialised first, so the descriptor and the exposed
   * id refer to the same group.
   */
  val Scala: MLCompletionLanguageGroupDescriptor =
    MLCompletionLanguageGroupDescriptor(ScalaGroupId, SCALA_GROUP_DISPLAY_NAME)
}
