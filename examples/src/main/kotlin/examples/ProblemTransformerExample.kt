package examples

import com.google.gson.GsonBuilder
import org.jetbrains.qodana.sarif.ProblemTransformer
import java.io.File

/** Turns a JSON array of problems into a v3 problem list file and prints the count. */
fun main(args: Array<String>) {
  val output = File(args[1]).absoluteFile.apply { parentFile.mkdirs() }
  val problems = ProblemTransformer(GsonBuilder().setPrettyPrinting().create()).transformAndWriteProblemsV3(File(args[0]), output)
  println("${problems.size} problems written to $output")
}
