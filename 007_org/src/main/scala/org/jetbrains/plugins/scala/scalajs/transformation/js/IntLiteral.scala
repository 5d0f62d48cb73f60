/*
 * Integer literal node; equality compares only the value, never the position.
 */
package org.jetbrains.plugins.scala.scalajs.transformation.js

/** Integer literal - can be used for values that fit into 32 bit */
case class IntLiteral(value: Int)(implicit override val pos: Position)
    extends JSNode with NumberLiteral {

  /**
   * Prints the bare number, so IntLiteral(42) prints 42.
   */
  override def toString(): String = value.toString
}
