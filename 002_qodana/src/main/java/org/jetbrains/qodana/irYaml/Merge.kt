/*
 * Merges two parsed YAML mappings and strips the merge-marker lines from rendered YAML text.
 * mergeIrYamlsInternal builds the result key by key, and when asked it inserts marker mappings to
 * say which side each following group of keys came from. removeYamlMergeMarkersAndGetLinesStatuses
 * reads those markers back from the text. It drops each marker line and gives every remaining line
 * the status of the last marker seen before it.
 */
package org.jetbrains.qodana.irYaml

fun IrYaml._mergedWith(other: IrYaml, addMergeMarkers: Boolean): IrYaml = correctedCommentsOrder(
  IrYaml(mergeIrYamlsInternal(data, other.data, addMergeMarkers))
)

fun removeYamlMergeMarkersAndGetLinesStatuses(yamlText: String): Pair<String, List<YamlLineMergeStatus>> {
  val linesStatuses = mutableListOf<YamlLineMergeStatus>()
  val linesWithoutMarkers = mutableListOf<String>()

  var lastLineStatus = YamlLineMergeStatus.NONE
  for (line in yamlText.lines()) {
    // Lines without the merge suffix keep the current status, which is NONE until the first
    // marker.
    if (!line.endsWith("__IR_YAML_MERGE__")) {
      saveLine(linesWithoutMarkers, linesStatuses, lastLineStatus, line)
      continue
    }
    // Order matters: the AB and A_OVER_B markers also end with the B marker
    when {
      line.endsWith("AB_MARKER__IR_YAML_MERGE__") -> lastLineStatus = YamlLineMergeStatus.AB
      line.endsWith("A_OVER_B_MARKER__IR_YAML_MERGE__") -> lastLineStatus = YamlLineMergeStatus.A_OVER_B
      line.endsWith("A_MARKER__IR_YAML_MERGE__") -> lastLineStatus = YamlLineMergeStatus.A
      line.endsWith("B_MARKER__IR_YAML_MERGE__") -> lastLineStatus = YamlLineMergeStatus.B
      else -> {
        // A line that ends with the suffix but matches no marker is kept as an ordinary line.
        saveLine(linesWithoutMarkers, linesStatuses, lastLineStatus, line)
      }
    }
  }
  // saveLine always appends to both lists together, so each output line has exactly one status.
  assert(linesStatuses.size == linesWithoutMarkers.size)

  return Pair(linesWithoutMarkers.joinToString("\n"), linesStatuses)
}


/** [mergedKey]: the dotted path of the mapping merged (null for the root). A key whose dotted path a custom rule names is merged by it. */
internal fun mergeIrYamlsInternal(a: Map<String, Any>, b: Map<String, Any>, addMergeMarkers: Boolean, mergedKey: String? = null): Map<String, Any> {
  val result = LinkedHashMap<String, Any>()

  val (commonPrimitiveKeys, commonNonPrimitiveKeys) =
    a.keys.intersect(b.keys).partition { isPrimitive(a.getValue(it)) && isPrimitive(b.getValue(it)) }.let { it.first.toSet() to it.second.toSet() }
  val onlyAKeys = a.keys - b.keys
  val onlyBKeys = b.keys - a.keys

  // Walks a's keys in a's own order. Keys found only in a, and keys whose values are primitive on
  // both sides, are taken from a. Other common keys are left for the loop below.
  val aKeysToSet = a.keys.mapNotNull {
    val isOnlyA = onlyAKeys.contains(it)
    val isInAOverB = commonPrimitiveKeys.contains(it)
    when {
      isOnlyA -> it to YamlKeyMergeStatus.A
      isInAOverB -> it to YamlKeyMergeStatus.A_OVER_B
      else -> null
    }
  }
  if (aKeysToSet.isNotEmpty()) {
    var lastMergeStatus: YamlKeyMergeStatus? = null
    for ((key, status) in aKeysToSet) {
      // A marker is emitted only when the status changes. For a={x:1,y:2} and b={y:3,w:4} the
      // result is markerA, x, markerAOverB, y=2, markerB, w.
      if (lastMergeStatus != status && addMergeMarkers) {
        val map = when (status) {
          YamlKeyMergeStatus.A -> irYamlMergeMarkerMappingA()
          YamlKeyMergeStatus.A_OVER_B -> irYamlMergeMarkerMappingAOverB()
        }
        result.putAll(map)
      }
      lastMergeStatus = status
      result[key] = a.getValue(key)
    }
  }

  if (onlyBKeys.isNotEmpty()) {
    if (addMergeMarkers) {
      result.putAll(irYamlMergeMarkerMappingB())
    }
    result.putAll(b.filterKeys { onlyBKeys.contains(it) })
  }

  for (key in commonNonPrimitiveKeys) {
    val aValue = a.getValue(key)
    val bValue = b.getValue(key)
    // The path is "c" at the root, or "a.b.c" when mergedKey is "a.b".
    val path = listOfNotNull(mergedKey, key).joinToString(".")
    val rule = YamlCustomMergeRules.rules.firstOrNull { path in it.keys }
    // If no rule matches, or the rule's merge yields null, the default merge runs.
    val mergedValue = rule?.merge?.invoke(aValue, bValue, addMergeMarkers) ?: when {
      aValue is Map<*, *> && bValue is Map<*, *> -> mergeIrYamlsInternal(asMapping(aValue), asMapping(bValue), addMergeMarkers, path)
      aValue is List<*> && bValue is List<*> -> {
        when (addMergeMarkers) {
          true -> listOf(irYamlMergeMarkerMappingA()) + aValue + listOf(irYamlMergeMarkerMappingB()) + bValue
          else -> aValue + bValue
        }
      }
      else -> throw IllegalStateException("Unexpected different types for [$key]: $aValue, $bValue")
    }
    if (addMergeMarkers) {
      result.putAll(irYamlMergeMarkerMappingAB())
    }
    result[key] = mergedValue
  }

  return result
}


private fun saveLine(
  linesWithoutMarkers: MutableList<String>,
  linesStatuses: MutableList<YamlLineMergeStatus>,
  lastLineStatus: YamlLineMergeStatus,
  line: String
) {
  linesWithoutMarkers.add(line)
  linesStatuses.add(lastLineStatus)
}
