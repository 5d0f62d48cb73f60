package org.jetbrains.plugins.scala.scalajs.transformation.js

/** Boolean literal */
case class BooleanLiteral(value: Boolean)(implicit override val pos: Position)
    extends JSNode with Literal
