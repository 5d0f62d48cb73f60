// Stand-in for the Scala language plugin's import statement: a tree node over the statement's text.
package org.jetbrains.plugins.scala.lang.psi.api.toplevel.imports

import com.intellij.psi.impl.PsiNode

class ScImportStmt(children: PsiNode*) extends PsiNode(children: _*)
