// Stand-in for the Scala language plugin's extensions: asOptionOf casts a value to a type or gives None.
package org.jetbrains.plugins.scala

import scala.reflect.ClassTag

package object extensions {
  implicit class ObjectExt[T](private val value: T) extends AnyVal {
    def asOptionOf[E: ClassTag]: Option[E] = value match {
      case e: E => Some(e)
      case _    => None
    }
  }
}
