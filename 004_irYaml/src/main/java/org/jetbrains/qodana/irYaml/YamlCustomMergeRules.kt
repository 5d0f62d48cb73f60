/*
 * Defines a fixed list of custom merge rules for IR YAML, each bound to a set of key names and
 * given the two values a and b plus a merge-marker flag. Keyed list sections are merged by
 * tryMergeByKey on an identity field, "script" keeps side a, and "profile" merges recursively but
 * keeps a's profile identity when both sides define one.
 */
package org.jetbrains.qodana.irYaml

class YamlCustomMergeRules {
  companion object {
    val rules = listOf<YamlCustomMergeRule>(
      YamlCustomMergeRule(setOf("script")) { a, _, addMergeMarkers ->
        if (!addMergeMarkers) return@YamlCustomMergeRule a
        (a as? Map<*, *>)?.asMapping()?.let {
          buildMap {
            // Markers go in first, so any of a's entries with the same key overwrite them.
            putAll(irYamlMergeMarkerMappingAOverB())
            putAll(it)
          }
        }
      },
      YamlCustomMergeRule(
        setOf(
          "modulesToAnalyze",
          "dependencySbomExclude",
          "dependencyIgnores"
        )
      ) { a, b, m -> tryMergeByKey(a, b, m, "name") },
      YamlCustomMergeRule(
        setOf(
          "plugins"
        )
      ) { a, b, m -> tryMergeByKey(a, b, m, "id") },
      YamlCustomMergeRule(
        setOf(
          "projectLicenses"
        )
      ) { a, b, m -> tryMergeByKey(a, b, m, "key") },
      YamlCustomMergeRule(
        setOf(
          "profile"
        )
      ) { a, b, addMergeMarkers ->
        (a as? Map<*, *>)?.asMapping()?.let { asA ->
          (b as? Map<*, *>)?.asMapping()?.let { asB ->
            val profileKeys = setOf("name", "path", "base")
            // A side counts as defining a profile if it has any of name, path or base; for example
            // {path: p, other: x} counts.
            val aContainsProfile = asA.keys.any { it in profileKeys }
            val bContainsProfile = asB.keys.any { it in profileKeys }
            // When both sides define a profile, the profile identity keys are taken from a as a whole
            if (aContainsProfile && bContainsProfile) {
              // Everything is merged recursively first, and the identity keys are then replaced.
              // For example, a {name: A} and b {path: P} give name A only, because b's path is
              // dropped.
              val commons = mergeIrYamlsInternal(asA, asB, addMergeMarkers, "profile").toMutableMap()
              val profileData = buildMap<Any?, Any?> {
                if (addMergeMarkers) putAll(irYamlMergeMarkerMappingAOverB())
                profileKeys.forEach { key -> asA[key]?.let { put(key, it) } }
              }
              // Removing these keys stops b's name, path or base from appearing beside a's
              // identity.
              profileKeys.forEach { commons.remove(it) }
              if (addMergeMarkers) {
                return@YamlCustomMergeRule profileData + commons.removeObsoleteMarkers()
              } else {
                return@YamlCustomMergeRule profileData + commons
              }
            } else {
              // When at most one side defines a profile, a plain recursive merge is enough.
              mergeIrYamlsInternal(asA, asB, addMergeMarkers, "profile")
            }
          }
        }
      }
    )
  }
}
