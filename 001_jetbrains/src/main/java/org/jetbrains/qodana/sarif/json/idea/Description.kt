package org.jetbrains.qodana.sarif.json.idea

/**
 * The inspection description as written to the description JSON file.
 */
data class Description(val groups: List<Group>?)

data class Group(val name: String, val inspections: List<Inspection>?)

data class Inspection(val shortName: String?, val displayName: String?, val enabled: Boolean, val description: String?)
