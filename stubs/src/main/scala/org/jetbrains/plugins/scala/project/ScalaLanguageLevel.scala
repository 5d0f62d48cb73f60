// Stand-in for the Scala language plugin's language level (a Scala version; none of its members is called here).
package org.jetbrains.plugins.scala.project

final class ScalaLanguageLevel
