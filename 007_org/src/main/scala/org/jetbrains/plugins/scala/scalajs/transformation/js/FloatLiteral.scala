/*
 * Float literal node; its implicit position stays outside case-class equality.
 */
package org.jetbrains.plugins.scala.scalajs.transformation.js

/** Float literal - can be used for values that fit into 32 bit floating points */
case class FloatLiteral(value: Float)(implicit override val pos: Position)
    extends JSNode with NumberLiteral {

  /**
   * Float.toString output, so FloatLiteral(2f) prints 2.0, not 2.
   */
  override def toString(): String = value.toString
}
