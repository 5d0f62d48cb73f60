/*
 * One helper: shout upper-cases its text and adds an exclamation mark.
 */
package sample.util

fun shout(text: String) = text.toUpperCase() + "!"
