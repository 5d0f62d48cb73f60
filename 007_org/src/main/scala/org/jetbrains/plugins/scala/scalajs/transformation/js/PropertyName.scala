/*
 * Names that may follow a dot in a selection.
 */
package org.jetbrains.plugins.scala.scalajs.transformation
package js

/** Any node that can appear after . in a select */
trait PropertyName { val name: String }

case class Identifier(name: String, originalName: Option[String]) extends PropertyName
object Identifier {
  /**
   * The original name is set to the same string.
   */
  def apply(name: String): Identifier = new Identifier(name, Some(name))
}
