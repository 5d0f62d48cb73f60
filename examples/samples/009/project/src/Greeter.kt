/*
 * A small sample class: greet returns a greeting with the name.
 */
package sample

class Greeter(private val name: String) {
  fun greet(): String {
    val unused = 42
    return "Hello, " + name
  }
}
