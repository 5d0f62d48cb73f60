/*
 * Bridges Scala values to Kotlin: a Scala Option as a nullable value, a Scala sequence as a Java list, and the
 * presentable text of a type that a Scala function gives.
 */
package com.intellij.ml.llm.scala

import org.jetbrains.plugins.scala.lang.psi.api.statements.ScFunction
import org.jetbrains.plugins.scala.lang.psi.types.ScType
import org.jetbrains.plugins.scala.lang.psi.types.TypePresentationContext
import scala.Option
import scala.jdk.javaapi.CollectionConverters
import scala.util.Either

object Interop {
  /** The presentable text of the type that [type] gives for the function, null without one. */
  fun typeText(function: ScFunction, type: (ScFunction) -> Either<*, ScType>): String? =
    type(function).toOption().orNull()?.presentableText(TypePresentationContext.emptyContext())
}

fun <T> Option<T>.orNull(): T? = if (isDefined) get() else null

fun <T> scala.collection.Seq<T>.asJava(): List<T> = CollectionConverters.asJava(this)
