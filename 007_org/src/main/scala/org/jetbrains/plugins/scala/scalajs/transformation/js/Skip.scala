package org.jetbrains.plugins.scala.scalajs.transformation
package js

/** Empty statement; `Block` drops it. */
case class Skip()(implicit val pos: Position) extends JSNode
