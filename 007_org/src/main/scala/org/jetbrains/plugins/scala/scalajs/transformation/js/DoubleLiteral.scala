/*
 * Double literal node whose toString yields only the number, without the wrapper.
 */
package org.jetbrains.plugins.scala.scalajs.transformation.js

/** Double literal - can be used for values that fit into 64 bit floating points */
case class DoubleLiteral(value: Double)(implicit override val pos: Position)
    extends JSNode with NumberLiteral {

  /**
   * Double.toString output, so DoubleLiteral(1e21) prints 1.0E21.
   */
  override def toString(): String = value.toString
}
