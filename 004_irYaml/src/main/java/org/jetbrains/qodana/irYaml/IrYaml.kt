package org.jetbrains.qodana.irYaml

import java.io.Reader
import java.util.concurrent.atomic.AtomicLong
import org.yaml.snakeyaml.DumperOptions
import org.yaml.snakeyaml.LoaderOptions
import org.yaml.snakeyaml.Yaml
import org.yaml.snakeyaml.comments.CommentLine
import org.yaml.snakeyaml.comments.CommentType
import org.yaml.snakeyaml.constructor.SafeConstructor
import org.yaml.snakeyaml.nodes.MappingNode
import org.yaml.snakeyaml.nodes.Node
import org.yaml.snakeyaml.nodes.ScalarNode
import org.yaml.snakeyaml.nodes.SequenceNode

/**
 * A YAML document as plain data: mappings keyed by strings (in file order), lists and scalars.
 * Comment lines are entries of their own whose value is an [IrYamlComment].
 */
class IrYaml(val data: Map<String, Any>) {
  /** Renders the IR as block YAML with 2-space indents; comment entries become comment lines. */
  fun generateYamlText(): String = IrYamlWriter().apply { addMapping(data, 0) }.lines.joinToString("") { "$it\n" }
}

/** A comment line; [before] is the key of the entry it stood before, if any. */
class IrYamlComment(val text: String, val before: String?)

enum class YamlLineMergeStatus { NONE, A, B, AB, A_OVER_B }

enum class YamlKeyMergeStatus { A, A_OVER_B }

private const val MERGE_MARKER_SUFFIX = "_MARKER__IR_YAML_MERGE__"
private val commentsCount = AtomicLong()

/** A fresh mapping entry holding one comment line; its key is unique, so it never clashes with another entry. */
private fun irYamlComment(text: String, before: String? = null): Map<String, Any> =
  mapOf("__IR_YAML_COMMENT_${commentsCount.incrementAndGet()}__" to IrYamlComment(text, before))

private fun irYamlMarker(status: YamlLineMergeStatus) = irYamlComment(" ${status.name}$MERGE_MARKER_SUFFIX")

fun irYamlMergeMarkerMappingA(): Map<String, Any> = irYamlMarker(YamlLineMergeStatus.A)

fun irYamlMergeMarkerMappingB(): Map<String, Any> = irYamlMarker(YamlLineMergeStatus.B)

fun irYamlMergeMarkerMappingAB(): Map<String, Any> = irYamlMarker(YamlLineMergeStatus.AB)

fun irYamlMergeMarkerMappingAOverB(): Map<String, Any> = irYamlMarker(YamlLineMergeStatus.A_OVER_B)

private fun isMarker(value: Any?) = value is IrYamlComment && value.text.endsWith(MERGE_MARKER_SUFFIX)

/** Drops each marker that heads no entry (only comments follow it up to the next marker or the end). */
fun Map<String, Any>.removeObsoleteMarkers(): Map<String, Any> {
  val entries = entries.toList()
  return entries.filterIndexed { i, (_, value) ->
    !isMarker(value) || entries.drop(i + 1).takeWhile { !isMarker(it.value) }.any { it.value !is IrYamlComment }
  }.associate { it.key to it.value }
}

fun isPrimitive(value: Any?): Boolean = value !is Map<*, *> && value !is List<*>

@Suppress("UNCHECKED_CAST")
fun Map<*, *>.asMapping(): Map<String, Any> = mapKeys { it.key.toString() } as Map<String, Any>

@JvmName("asMappingOf")
fun asMapping(map: Map<*, *>): Map<String, Any> = map.asMapping()

/** Parses the YAML text (one document holding a mapping) with its comments, and closes the reader. */
fun Reader.buildIrYaml(): IrYaml = use {
  val node = Yaml(LoaderOptions().apply { isProcessComments = true }).compose(it)
  IrYaml(if (node == null) emptyMap() else IrYamlConstructor().mapping(node))
}

private class IrYamlConstructor : SafeConstructor(LoaderOptions()) {
  fun mapping(node: Node): Map<String, Any> =
    asMapping(toIr(node) as? Map<*, *> ?: throw IllegalArgumentException("YAML mapping expected, got ${node.tag}"))

  private fun toIr(node: Node): Any? = when (node) {
    is MappingNode -> {
      flattenMapping(node)
      val result = LinkedHashMap<String, Any?>()
      for (tuple in node.value) {
        // Keys stay as written: "on" or "1" is a string key, not a boolean or a number
        val key = (tuple.keyNode as? ScalarNode)?.value ?: toIr(tuple.keyNode).toString()
        addComments(result, tuple.keyNode.blockComments.orEmpty() + tuple.valueNode.inLineComments.orEmpty(), key)
        result[key] = toIr(tuple.valueNode)
      }
      addComments(result, node.endComments.orEmpty(), null)
      result
    }
    is SequenceNode -> node.value.map { toIr(it) }
    else -> constructObject(node)
  }

  private fun addComments(result: MutableMap<String, Any?>, comments: List<CommentLine>, before: String?) {
    comments.filter { it.commentType != CommentType.BLANK_LINE }.forEach { result.putAll(irYamlComment(it.value, before)) }
  }
}

/** Changes the value at [dottedPath] (keys joined by dots); the IR is returned unchanged when no value is there. */
fun IrYaml.mapEntry(dottedPath: String, transform: (Any) -> Any): IrYaml =
  IrYaml(mapEntry(data, dottedPath.split('.'), transform))

private fun mapEntry(map: Map<String, Any>, path: List<String>, transform: (Any) -> Any): Map<String, Any> {
  val value: Any = map[path[0]] ?: return map
  val newValue = when {
    path.size == 1 -> transform(value)
    value is Map<*, *> -> mapEntry(asMapping(value), path.drop(1), transform)
    else -> return map
  }
  return LinkedHashMap(map).apply { put(path[0], newValue) }
}

/** Puts each comment right before the entry it stood before in its file, after a merge has moved entries. */
fun correctedCommentsOrder(irYaml: IrYaml): IrYaml = IrYaml(asMapping(correctedCommentsOrder(irYaml.data) as Map<*, *>))

private fun correctedCommentsOrder(value: Any?): Any? = when (value) {
  is Map<*, *> -> {
    val moved = value.filter { (_, v) -> v is IrYamlComment && v.before != null && value.containsKey(v.before) }
    val result = LinkedHashMap<Any?, Any?>()
    for ((key, entry) in value) {
      if (key in moved) continue
      result.putAll(moved.filter { (it.value as IrYamlComment).before == key })
      result[key] = correctedCommentsOrder(entry)
    }
    result
  }
  is List<*> -> value.map { correctedCommentsOrder(it) }
  else -> value
}

private class IrYamlWriter {
  val lines = mutableListOf<String>()
  private val plain = dumper(DumperOptions.ScalarStyle.PLAIN)
  private val quoted = dumper(DumperOptions.ScalarStyle.DOUBLE_QUOTED)

  private fun dumper(style: DumperOptions.ScalarStyle) =
    Yaml(DumperOptions().apply { splitLines = false; width = Int.MAX_VALUE; defaultScalarStyle = style })

  // One line per scalar: text that would span lines is written double-quoted with escapes.
  private fun scalar(value: Any?): String =
    plain.dump(value).trimEnd('\n').takeIf { '\n' !in it } ?: quoted.dump(value).trimEnd('\n')

  fun addMapping(map: Map<*, *>, indent: Int) {
    val pad = " ".repeat(indent)
    for ((key, value) in map) {
      when {
        value is IrYamlComment -> lines += "$pad#${value.text}"
        value is Map<*, *> && value.isNotEmpty() -> { lines += "$pad${scalar(key)}:"; addMapping(value, indent + 2) }
        value is List<*> && value.isNotEmpty() -> { lines += "$pad${scalar(key)}:"; addList(value, indent + 2) }
        else -> lines += "$pad${scalar(key)}: ${scalar(value)}"
      }
    }
  }

  private fun addList(list: List<*>, indent: Int) {
    val pad = " ".repeat(indent)
    for (item in list) {
      when {
        item is Map<*, *> && item.isNotEmpty() -> {
          // The item's leading comments stay above its "- " line, which starts with its first entry.
          val first = lines.size
          addMapping(item, indent + 2)
          val index = (first until lines.size).firstOrNull { !lines[it].trimStart().startsWith("#") } ?: continue
          lines[index] = "$pad- " + lines[index].substring(indent + 2)
        }
        item is List<*> && item.isNotEmpty() -> { lines += "$pad-"; addList(item, indent + 2) }
        else -> lines += "$pad- ${scalar(item)}"
      }
    }
  }
}
