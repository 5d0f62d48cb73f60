// Stand-in for the chat plug-in's element reader: reads a value of an element.
package com.intellij.ml.llm.privacy.fileContentReaders

fun interface PsiElementReader {
  fun read(): String?
}
