/*
 * 64-bit literal node; the implicit position is excluded from equality.
 */
package org.jetbrains.plugins.scala.scalajs.transformation.js

/** Long literal - can be used for values that fit into 64 bit */
case class LongLiteral(value: Long)(implicit override val pos: Position)
    extends JSNode with NumberLiteral {

  /**
   * Bare digits with no L suffix, so LongLiteral(5L) prints 5.
   */
  override def toString(): String = value.toString
}
