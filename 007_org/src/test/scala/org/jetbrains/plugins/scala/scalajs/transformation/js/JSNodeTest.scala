/*
 * Checks the JS node factories and printing. Most tests target Block's construction, which drops
 * Skip statements, splices nested blocks one level deep, unwraps a single statement and gives Skip
 * when nothing is left. Others check refs, literal text and the tree that show prints.
 */
package org.jetbrains.plugins.scala.scalajs.transformation
package js

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class JSNodeTest {
  private implicit val pos: Position = NoPosition
  private val (a, b, c) = (IntLiteral(1), IntLiteral(2), IntLiteral(3))

  /**
   * Block(...) may return a statement or Skip instead of a block, so the test fails unless it got
   * a block.
   */
  private def stats(node: JSNode): Seq[JSNode] = node match {
    case Block(stats) => stats
    case other        => fail(s"not a block: $other")
  }

  @Test def blockDropsSkipsAndSplicesNestedBlocks(): Unit =
    assertEquals(Seq(a, b, c), stats(Block(Seq(Skip(), Block(Seq(a, b)), Skip(), c))))

  @Test def blockSplicesOneLevelOnly(): Unit = {
    // Built with new, these blocks bypass the factory, so inner stays intact and is spliced as one
    // statement.
    val inner = new Block(Seq(a, b), pos)
    val spliced = stats(Block(Seq(new Block(Seq(inner, c), pos), Skip())))
    assertSame(inner, spliced.head)
    assertEquals(c, spliced(1))
  }

  @Test def blockUnwrapsOneStatementOrGivesSkip(): Unit = {
    assertEquals(a, Block(Seq(Skip(), a)))
    // The inner block holds only Skip and collapses to Skip; the outer then holds two Skips, drops
    // both and gives Skip.
    assertEquals(Skip(), Block(Seq(Skip(), Block(Seq(Skip())))))
    assertEquals(Skip(), Block(Nil))
  }

  @Test def localDefRefersToItsName(): Unit = {
    assertEquals(VarRef(Identifier("x")), VarDef(Identifier("x"), a).ref)
    assertEquals(VarRef(Identifier("p")), ParamDef(Identifier("p"))(pos).ref)
  }

  @Test def literalsPrintTheirValue(): Unit = {
    assertEquals("42", IntLiteral(42).toString)
    assertEquals("5", LongLiteral(5L).toString)
    assertEquals("2.0", FloatLiteral(2f).toString)
    assertEquals("1.0E21", DoubleLiteral(1e21).toString)
  }

  @Test def identifierKeepsItsNameAsOriginal(): Unit =
    assertEquals(Some("x"), Identifier("x").originalName)

  @Test def showPrintsTheTree(): Unit = {
    val x = Identifier("x")
    // The loop body is Apply plus Skip, so it collapses to the Apply alone, and no Block line
    // appears under While.
    val loop = While(BinaryOp("<", VarRef(x), b), Block(Seq(Apply(VarRef(Identifier("f")), Seq(StringLiteral("s"))), Skip())), Some(Identifier("l")))
    assertEquals(
      """Block
        |  VarDef(x)
        |    IntLiteral(1)
        |  While(l)
        |    BinaryOp("<")
        |      VarRef(x)
        |      IntLiteral(2)
        |    Apply
        |      VarRef(f)
        |      StringLiteral("s")
        |  If
        |    UnaryOp("!")
        |      BooleanLiteral(true)
        |    EmptyNode
        |    Skip
        |""".stripMargin,
      Block(Seq(VarDef(x, a), Skip(), loop, If(UnaryOp("!", BooleanLiteral(true)), EmptyNode, Skip()))).show)
  }
}
