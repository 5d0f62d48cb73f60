/*
 * Defines the JavaScript syntax tree: each statement or expression is a node that carries a source
 * Position, usually passed implicitly. The Block companion normalizes sequences so that empty
 * parts vanish and single statements stay unwrapped, and LocalDef gives definitions a ready
 * reference to their own name.
 */
package org.jetbrains.plugins.scala.scalajs.transformation
package js

import ir.{JSBinaryOp => B, JSUnaryOp => U}

/** Base class for JavaScript trees. */
abstract class JSNode {
  /**
   * Concrete nodes fill this in through their implicit constructor parameter.
   */
  val pos: Position

  /**
   * Show tree as tree
   */
  def show = new JSTreePrinter().printFullTree(this)
}

/**
 * This is a plain class rather than a case class so that building through the companion's apply
 * can normalize the statements; calling new directly skips that.
 */
class Block(val stats: Seq[JSNode], val pos: Position) extends JSNode {
  override def toString = stats.mkString("Block(", ",", ")")
}

// Factory and extractor for Block
object Block {
  /**
   * Skip nodes are dropped and the statements of directly nested blocks are spliced in, one level
   * deep. For example, Seq(Skip(), Block(Seq(a, b)), c) gives a Block of a, b and c, Seq(Skip())
   * gives Skip(), and Seq(a) gives a alone.
   */
  def apply(stats: Seq[JSNode])(implicit pos: Position): JSNode = {
    val flattenedStats = stats flatMap {
      case Skip()       => Nil
      case Block(stats) => stats
      case other        => other :: Nil
    }

    flattenedStats match {
      case Nil          => Skip()
      case only :: Nil  => only
      case _            => new Block(flattenedStats, pos)
    }
  }

  /**
   * The result is always Some, so this pattern matches every Block.
   */
  def unapply(block: Block): Some[Seq[JSNode]] =
    Some(block.stats)
}

trait LocalDef extends JSNode {
  val name: Identifier
  /**
   * A reference to the defined name, given the definition's own position.
   */
  val ref: JSNode = VarRef(name)(pos)
}

// Statements

case class VarDef(name: Identifier, rhs: JSNode)(implicit val pos: Position) extends JSNode with LocalDef
case class Function(args: Seq[ParamDef], body: JSNode)(implicit val pos: Position) extends JSNode
case class FunctionDef(name: Identifier, args: Seq[ParamDef],
    body: JSNode)(implicit val pos: Position) extends JSNode
case class Assign(lhs: JSNode, rhs: JSNode)(implicit val pos: Position) extends JSNode
case class If(cond: JSNode, thenp: JSNode,
    elsep: JSNode)(implicit val pos: Position) extends JSNode
case class While(cond: JSNode, body: JSNode,
    label: Option[Identifier] = None)(implicit val pos: Position) extends JSNode
case class DoWhile(body: JSNode, cond: JSNode,
    label: Option[Identifier] = None)(implicit val pos: Position) extends JSNode
/**
 * Each case pairs the value to match with its body; default holds the fallback branch.
 */
case class Switch(selector: JSNode, cases: Seq[(JSNode, JSNode)],
    default: JSNode)(implicit val pos: Position) extends JSNode

// Expressions

case class New(ctor: JSNode, args: Seq[JSNode])(implicit val pos: Position) extends JSNode
case class DotSelect(qualifier: JSNode, item: JSNode)(implicit val pos: Position) extends JSNode
case class BracketSelect(qualifier: JSNode, item: JSNode)(implicit val pos: Position) extends JSNode
case class Apply(fun: JSNode, args: Seq[JSNode])(implicit val pos: Position) extends JSNode
case class UnaryOp(op: U.Code, lhs: JSNode)(implicit val pos: Position) extends JSNode
case class BinaryOp(op: B.Code, lhs: JSNode,
    rhs: JSNode)(implicit val pos: Position) extends JSNode

case class ArrayConstructor(items: Seq[JSNode])(implicit val pos: Position) extends JSNode
/**
 * Each field pairs a key node with its value node.
 */
case class ObjectConstructor(fields: Seq[(JSNode, JSNode)])(implicit val pos: Position) extends JSNode

// Exception handling

case class TryStatement(tryBlock: JSNode, catchBlock: Seq[JSNode],
   finallyBlock: JSNode)(implicit val pos: Position) extends JSNode

case class CatchStatement(name: Identifier,
    variable: JSNode)(implicit val pos: Position) extends JSNode

// Literals

trait Literal extends JSNode

trait NumberLiteral extends Literal
