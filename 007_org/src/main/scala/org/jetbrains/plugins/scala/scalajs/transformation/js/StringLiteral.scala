/*
 * String literal node that can also stand as a property name.
 */
package org.jetbrains.plugins.scala.scalajs.transformation.js

/** String literal */
case class StringLiteral(value: String)(implicit override val pos: Position)
    extends JSNode with Literal with PropertyName {
  /**
   * The name is the raw text, so "foo" gives name foo.
   */
  override val name: String = value
}
