package org.jetbrains.plugins.scala.scalajs.transformation.js

/** The place in the source that a JS node comes from. */
abstract class Position

/** The position of a node that has no place in the source. */
case object NoPosition extends Position
