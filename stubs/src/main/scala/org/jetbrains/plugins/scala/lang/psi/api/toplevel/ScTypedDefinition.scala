// Stand-in for the Scala language plugin's typed definition: a named element that a value, variable or pattern declares.
package org.jetbrains.plugins.scala.lang.psi.api.toplevel

trait ScTypedDefinition extends ScNamedElement
