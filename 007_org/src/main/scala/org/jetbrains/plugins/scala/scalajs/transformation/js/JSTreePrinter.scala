package org.jetbrains.plugins.scala.scalajs.transformation
package js

/**
 * Prints a JS tree as a tree: one line per node with its name and plain fields (names, operators,
 * literal values), then its child nodes indented under it, in field order.
 */
class JSTreePrinter {
  def printFullTree(node: JSNode): String = {
    val out = new StringBuilder
    def print(node: JSNode, indent: String): Unit = {
      val (name, fields) = node match {
        case block: Block => ("Block", Seq(block.stats))
        case p: Product   => (p.productPrefix, p.productIterator.toSeq)
        case other        => (other.getClass.getSimpleName, Nil)
      }
      val (childFields, plainFields) = fields.filter(_ != None).partition(holdsNodes)
      out ++= indent ++= name
      if (plainFields.nonEmpty) out ++= plainFields.map(show).mkString("(", ", ", ")")
      out += '\n'
      childFields.flatMap(nodesIn).foreach(print(_, indent + "  "))
    }
    print(node, "")
    out.toString
  }

  private def holdsNodes(field: Any): Boolean = field match {
    case _: JSNode | _: Iterable[_] | (_, _) => true
    case _                                   => false
  }

  private def nodesIn(field: Any): Seq[JSNode] = field match {
    case node: JSNode    => Seq(node)
    case it: Iterable[_] => it.toSeq.flatMap(nodesIn)
    case (a, b)          => nodesIn(a) ++ nodesIn(b)
    case _               => Nil
  }

  private def show(field: Any): String = field match {
    case Identifier(name, _) => name
    case Some(value)         => show(value)
    case text: String        => "\"" + text + "\""
    case value               => value.toString
  }
}
