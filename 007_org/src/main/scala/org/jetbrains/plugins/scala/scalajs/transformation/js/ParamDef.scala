/*
 * Parameter node; position sits in a second list, outside case-class equality.
 */
package org.jetbrains.plugins.scala.scalajs.transformation.js

case class ParamDef(override val name: Identifier)(override val pos: Position) extends JSNode with LocalDef
