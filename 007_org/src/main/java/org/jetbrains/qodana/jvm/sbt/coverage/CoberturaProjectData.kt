/*
 * Keeps coverage data grouped by class name and turns it into the coverage library's XML file
 * records. Each ClassInfo holds per-method line maps plus a class-wide line map, which addMethod
 * fills by summing the method lines. Merging two datasets keeps the higher rate, the lower missed
 * count and the higher covered count for anything present in both. Repeated lines within one
 * dataset are added up instead.
 */
package org.jetbrains.qodana.jvm.sbt.coverage

import com.intellij.rt.coverage.report.XMLProjectData

class CoberturaProjectData {
    private val classes: MutableMap<String, ClassInfo> = mutableMapOf()

    fun addClass(info: ClassInfo) {
        classes[info.className] = info
    }

    fun getClass(name: String): ClassInfo? {
        return classes[name]
    }

    fun getClasses(): Collection<ClassInfo> {
        return classes.values
    }

    /**
     * Changes only this object. Classes found only in other are stored as the same instances, not
     * copies, so later edits to them show in both datasets.
     */
    fun merge(other: CoberturaProjectData) {
        val classesMerged = mutableMapOf<String, ClassInfo>()
        classesMerged.putAll(other.classes)
        for (cl in classes) {
            // The entry already in the map comes from other and the incoming one from this.
            // ClassInfo.merge therefore takes class and file names from other's copy.
            classesMerged.merge(cl.key, cl.value) { prev, info ->
                prev.merge(info)
            }
        }
        // Classes found only in this stay untouched, and merged or added entries replace or join
        // them.
        classes.putAll(classesMerged)
    }

    class ClassInfo(
        val className: String,
        val fileName: String,
        val lineRate: Double,
        val branchRate: Double,
        val methods: MutableMap<String, MethodInfo> = mutableMapOf(),
        val lines: MutableMap<Int, LineInfo> = mutableMapOf(),
    ) {
        fun addMethod(method: MethodInfo) {
            methods[method.methodName] = method
            for (lineInfo in method.lines.values) {
                // Two methods that report the same line have their counts added. For example,
                // missed 1 and 2 give 3.
                lines.merge(lineInfo.lineNumber, lineInfo) { prev, info ->
                    prev.sum(info)
                }
            }
        }

        fun methodExists(name: String): Boolean {
            return methods.containsKey(name)
        }

        fun getLine(number: Int): LineInfo? {
            return lines[number]
        }

        fun merge(other: ClassInfo): ClassInfo {
            val methodsMerged = mutableMapOf<String, MethodInfo>()
            methodsMerged.putAll(other.methods)

            for (m in methods) {
                methodsMerged.merge(m.key, m.value) { prev, info ->
                    prev.merge(info)
                }
            }

            // Class lines are rebuilt only from the merged methods, so lines added straight to the
            // class map without a method are dropped here; when two methods share a line number,
            // their counts are summed, as addMethod does.
            val linesMerged = mutableMapOf<Int, LineInfo>()
            for (methodInfo in methodsMerged.values) {
                for (lineInfo in methodInfo.lines.values) {
                    linesMerged.merge(lineInfo.lineNumber, lineInfo) { prev, info -> prev.sum(info) }
                }
            }
            // The class and file names come from the receiver, not from other.
            return ClassInfo(
                className,
                fileName,
                maxOf(this.lineRate, other.lineRate),
                maxOf(this.branchRate, other.branchRate),
                methodsMerged,
                linesMerged
            )
        }

        /**
         * Only the class-wide line map is exported, and lines appear in the map's iteration order.
         */
        fun toFileInfo(): XMLProjectData.FileInfo {
            val fileInfo = XMLProjectData.FileInfo(fileName)
            for (line in lines.values) {
                val lineInfo = XMLProjectData.LineInfo(
                    line.lineNumber,
                    line.missedInstructions,
                    line.coveredInstructions,
                    line.missedBranches,
                    line.coveredBranches,
                )
                fileInfo.lines.add(lineInfo)
            }
            return fileInfo
        }

    }


    data class MethodInfo(
        val methodName: String,
        val lineRate: Double,
        val branchRate: Double,
        val lines: MutableMap<Int, LineInfo> = mutableMapOf(),
    ) {
        fun addLine(line: LineInfo) {
            // A line added twice to one method accumulates by summing rather than replacing the
            // earlier entry.
            lines.merge(line.lineNumber, line) { prev, info ->
                prev.sum(info)
            }
        }

        /**
         * Lines present in both methods are combined with LineInfo.merge. Lines present in only
         * one are kept as they are.
         */
        fun merge(other: MethodInfo): MethodInfo {
            val linesMerged = mutableMapOf<Int, LineInfo>()
            linesMerged.putAll(other.lines)
            for (line in lines) {
                linesMerged.merge(line.key, line.value) { prev, info ->
                    prev.merge(info)
                }
            }
            return MethodInfo(
                methodName,
                maxOf(this.lineRate, other.lineRate),
                maxOf(this.branchRate, other.branchRate),
                linesMerged
            )
        }

    }

    data class LineInfo(
        val lineNumber: Int,
        val missedInstructions: Int,
        val coveredInstructions: Int,
        val missedBranches: Int,
        val coveredBranches: Int
    ) {
        /**
         * Combines two measurements of the same line. Missed 3 and 1 with covered 2 and 4 gives
         * missed 1 and covered 4, so the line counts as covered if either run covered it.
         */
        fun merge(other: LineInfo): LineInfo {
            return LineInfo(
                lineNumber,
                minOf(this.missedInstructions, other.missedInstructions),
                maxOf(this.coveredInstructions, other.coveredInstructions),
                minOf(this.missedBranches, other.missedBranches),
                maxOf(this.coveredBranches, other.coveredBranches),
            )
        }

        /**
         * Adds every count field by field, while the line number comes from the receiver.
         */
        fun sum(other: LineInfo): LineInfo {
            return LineInfo(
                lineNumber,
                missedInstructions + other.missedInstructions,
                coveredInstructions + other.coveredInstructions,
                missedBranches + other.missedBranches,
                coveredBranches + other.coveredBranches,
            )
        }

    }
}
