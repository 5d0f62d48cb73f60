/*
 * Mutable inspection groups carried by a Report; each Inspection is enabled unless set otherwise.
 */
package org.jetbrains.qodana.sarif.model

class Description(var groups: List<Group>? = null)

class Group(val name: String, val inspections: List<Inspection>?)

class Inspection {
  var shortName: String? = null
  var displayName: String? = null
  var description: String? = null
  var enabled: Boolean = true
}
