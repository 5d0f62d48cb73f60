/*
 * Singleton JS node for an absent tree, positioned at NoPosition.
 */
package org.jetbrains.plugins.scala.scalajs.transformation.js

/** Empty node */
case object EmptyNode extends JSNode {
  override val pos: Position = NoPosition
}
