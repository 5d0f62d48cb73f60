/*
 * Reads a results folder with CodeInspectionReader and prints the total number of problems. Writes
 * the problems, sanity and promo lists as indented JSON arrays into the output folder and prints
 * each file. Then writes the description file and prints it only if it was created.
 */
package examples

import com.google.gson.stream.JsonWriter
import org.jetbrains.qodana.sarif.CodeInspectionReader
import java.io.File

/** Reads `<resultsDir>/qodana.sarif.json` and writes problems, sanity, promo and description into `<outputDir>`. */
fun main(args: Array<String>) {
  val reader = CodeInspectionReader(File(args[0]))
  val output = File(args[1]).apply { mkdirs() }
  println("problems in report: ${reader.amountAllProblems()}")
  // Each lambda writes only the array's elements; the loop below opens and closes the array around
  // them.
  val lists = mapOf<String, (JsonWriter) -> Unit>(
    "problems.json" to { reader.writeProblems(reader.amountAllProblems(), it) },
    "sanity.json" to { reader.writeSanity(it) },
    "promo.json" to { reader.writePromo(it) },
  )
  for ((name, write) in lists) {
    val file = output.resolve(name)
    // `use` closes and flushes the writer before the file is read back for printing.
    JsonWriter(file.bufferedWriter()).use { writer ->
      writer.setIndent("  ")
      writer.beginArray()
      write(writer)
      writer.endArray()
    }
    println("== $file\n${file.readText()}")
  }
  val description = output.resolve("description.json")
  reader.writeDescription(description)
  if (description.exists()) println("== $description\n${description.readText()}")
}
