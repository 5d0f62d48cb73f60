package org.jetbrains.plugins.scala.scalajs.transformation
package js

/** Reference to a local name. */
case class VarRef(ident: Identifier)(implicit val pos: Position) extends JSNode
