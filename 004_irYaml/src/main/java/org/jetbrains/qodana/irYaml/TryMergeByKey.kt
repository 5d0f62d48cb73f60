package org.jetbrains.qodana.irYaml

class YamlCustomMergeRule(val keys: Set<String>, val merge: (a: Any, b: Any, addMergeMarkers: Boolean) -> Any?)

/**
 * Merges two lists of mappings item by item: items with the same [keyName] value are merged, the others are kept
 * (a's first). Returns null, so the default list merge applies, unless every item is a mapping holding that key.
 */
fun tryMergeByKey(a: Any, b: Any, addMergeMarkers: Boolean, keyName: String): Any? {
  fun keyOf(item: Any?) = (item as? Map<*, *>)?.get(keyName)
  if (a !is List<*> || b !is List<*> || (a + b).any { keyOf(it) == null }) return null
  val bByKey = b.associateBy(::keyOf)
  val aKeys = a.map(::keyOf).toSet()
  val items = a.map { item ->
    when (val other = bByKey[keyOf(item)]) {
      null -> ::irYamlMergeMarkerMappingA to item
      else -> ::irYamlMergeMarkerMappingAB to mergeIrYamlsInternal(asMapping(item as Map<*, *>), asMapping(other as Map<*, *>), addMergeMarkers, null)
    }
  } + b.filter { keyOf(it) !in aKeys }.map { ::irYamlMergeMarkerMappingB to it }
  return if (addMergeMarkers) items.flatMap { (marker, item) -> listOf(marker(), item) } else items.map { it.second }
}
