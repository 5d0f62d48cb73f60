package org.jetbrains.plugins.scala.scalajs.transformation.ir

/** Binary JS operators: a code is the operator as written in JS, such as `+` or `===`. */
object JSBinaryOp {
  type Code = String
}
