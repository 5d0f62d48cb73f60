package org.jetbrains.plugins.scala.scalajs.transformation.ir

/** Unary JS operators: a code is the operator as written in JS, such as `!` or `-`. */
object JSUnaryOp {
  type Code = String
}
