// Stand-in for the Scala language plugin's sbt names: the name of an sbt build file.
package org.jetbrains.sbt

object Sbt {
  val BuildFile = "build.sbt"
}
