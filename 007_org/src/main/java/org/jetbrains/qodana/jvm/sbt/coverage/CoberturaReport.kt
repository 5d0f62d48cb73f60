/*
 * Turns a Cobertura-style XML coverage report into a CoberturaProjectData, using a streaming StAX
 * reader with DTD and external entity support turned off. canReadFile is a quick probe, while read
 * walks the whole tree. The read path is a chain of helpers that share one XMLStreamReader cursor.
 * Each helper advances that cursor to its own closing tag and then returns, so the nesting
 * coverage, package, class, method, line fixes the call order. Rates become percentages, and
 * per-line hits become missed and covered counts.
 */
package org.jetbrains.qodana.jvm.sbt.coverage

import com.intellij.rt.coverage.util.CoverageIOUtil
import java.io.BufferedInputStream
import java.io.IOException
import java.io.InputStream
import java.nio.file.Files
import java.nio.file.Path
import javax.xml.stream.XMLInputFactory
import javax.xml.stream.XMLStreamConstants
import javax.xml.stream.XMLStreamException
import javax.xml.stream.XMLStreamReader

/**
 * Handwritten XML reader/converter
 */
internal class CoberturaReport {
  companion object {
    private const val COVERAGE_TAG = "coverage"
    private const val NAME_TAG = "name"
    private const val PACKAGE_TAG = "package"
    private const val CLASS_TAG = "class"
    private const val FILENAME_TAG = "filename"
    private const val METHOD_TAG = "method"
    private const val LINE_TAG = "line"
    private const val LINE_RATE_TAG = "line-rate"
    private const val BRANCH_RATE_TAG = "branch-rate"
    private const val NUMBER_TAG = "number"
    private const val HITS_TAG = "hits"
    private const val BRANCH_TAG = "branch"

    /**
     * Returns true only when the first element is coverage and a later package element has name as
     * its first attribute; any other shape, an unreadable file or any thrown error gives false.
     */
    fun canReadFile(path: Path): Boolean {
      var inputStream: InputStream? = null
      var xmlReader: XMLStreamReader? = null
      try {
        val factory: XMLInputFactory = XMLInputFactory.newInstance()
        // DTDs and external entities are never resolved
        factory.setProperty(XMLInputFactory.SUPPORT_DTD, false)
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false)
        inputStream = BufferedInputStream(Files.newInputStream(path))
        xmlReader = factory.createXMLStreamReader(inputStream)
        while (xmlReader.hasNext()) {
          if (xmlReader.next() == XMLStreamConstants.START_ELEMENT) {
            if (COVERAGE_TAG != xmlReader.localName) return false
            while (xmlReader.hasNext()) {
              if (xmlReader.next() == XMLStreamConstants.START_ELEMENT) {
                if (PACKAGE_TAG == xmlReader.localName) {
                  // Only attribute position 0 is checked, so a package whose name attribute comes
                  // second does not count.
                  if (xmlReader.attributeCount >= 1 && NAME_TAG == xmlReader.getAttributeLocalName(0)) {
                    return true
                  }
                }
              }
            }
          }
        }
        return false
      } catch (th: Throwable) {
        return false
      } finally {
        CoverageIOUtil.close(inputStream)
        if (xmlReader != null) {
          try {
            xmlReader.close()
          } catch (ignore: XMLStreamException) {
          }
        }
      }
    }

    /**
     * Closes fIn when done, so the caller must not reuse it. XML errors are rethrown as
     * IOException with the original stack trace, and a document without a coverage element gives
     * an empty CoberturaProjectData.
     */
    @Throws(IOException::class)
    fun read(fIn: InputStream): CoberturaProjectData {
      val factory: XMLInputFactory = XMLInputFactory.newInstance()
      // DTDs and external entities are never resolved
      factory.setProperty(XMLInputFactory.SUPPORT_DTD, false)
      factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false)
      val report = CoberturaProjectData()
      var xmlReader: XMLStreamReader? = null
      try {
        xmlReader = factory.createXMLStreamReader(BufferedInputStream(fIn))
        while (xmlReader.hasNext()) {
          val eventType: Int = xmlReader.next()
          if (eventType == XMLStreamConstants.START_ELEMENT) {
            val elementName = xmlReader.localName
            if (COVERAGE_TAG == elementName) {
              readProject(xmlReader, report)
            }
          }
        }
      } catch (e: XMLStreamException) {
        // The message keeps the original exception's simple class name in front, since only
        // IOException leaves this function.
        val ioException = IOException(e.javaClass.simpleName + ":" + e.message)
        ioException.stackTrace = e.stackTrace
        throw ioException
      } finally {
        try {
          xmlReader?.close()
        } catch (ignore: XMLStreamException) {
        }
        fIn.close()
      }
      return report
    }

    /**
     * Scans to the end of the document and hands each named package to readPackage, which returns
     * at that package's end tag so the scan continues with the next one.
     */
    @Throws(XMLStreamException::class)
    private fun readProject(xmlReader: XMLStreamReader, report: CoberturaProjectData) {
      while (xmlReader.hasNext()) {
        if (xmlReader.next() == XMLStreamConstants.START_ELEMENT) {
          val elementName = xmlReader.localName
          if (PACKAGE_TAG == elementName && xmlReader.attributeCount >= 1 && NAME_TAG == xmlReader.getAttributeLocalName(0)) {
            readPackage(xmlReader, report)
          }
        }
      }
    }

    /**
     * Acts only on class elements and returns on the package end tag, leaving the cursor just past
     * it.
     */
    @Throws(XMLStreamException::class)
    private fun readPackage(xmlReader: XMLStreamReader, report: CoberturaProjectData) {
      while (xmlReader.hasNext()) {
        val eventType: Int = xmlReader.next()
        when (eventType) {
          XMLStreamConstants.START_ELEMENT -> {
            val elementName = xmlReader.localName
            if (CLASS_TAG == elementName) {
              readClass(xmlReader, report)
            }
          }
          XMLStreamConstants.END_ELEMENT -> {
            val elementName = xmlReader.localName
            if (PACKAGE_TAG == elementName) {
              return
            }
          }
        }
      }
    }

    /**
     * Builds one ClassInfo from the attributes, fills it with methods until the class end tag, and
     * only then adds it to the report.
     */
    @Throws(XMLStreamException::class)
    private fun readClass(xmlReader: XMLStreamReader, report: CoberturaProjectData) {
      // A class without name or filename is dropped before its children are read; readPackage then
      // passes over its methods because it reacts only to class elements.
      val name: String = getAttribute(xmlReader, NAME_TAG) ?: return
      val filename: String = getAttribute(xmlReader, FILENAME_TAG) ?: return
      // A missing rate counts as 0.0; a non-numeric value throws NumberFormatException, which read
      // does not wrap into IOException.
      val lineRate: Double = getAttribute(xmlReader, LINE_RATE_TAG)?.toDouble() ?: 0.0
      val branchRate: Double = getAttribute(xmlReader, BRANCH_RATE_TAG)?.toDouble() ?: 0.0
      // Fractions become percentages: a line-rate of 0.75 is stored as 75.0.
      val classInfo = CoberturaProjectData.ClassInfo(
        className = name,
        fileName = filename,
        lineRate = lineRate * 100,
        branchRate = branchRate * 100
      )
      while (xmlReader.hasNext()) {
        val eventType: Int = xmlReader.next()
        when (eventType) {
          XMLStreamConstants.START_ELEMENT -> {
            val elementName = xmlReader.localName
            if (METHOD_TAG == elementName) {
              readMethod(xmlReader, classInfo)
            }
          }
          XMLStreamConstants.END_ELEMENT -> {
            val elementName = xmlReader.localName
            if (CLASS_TAG == elementName) {
              break
            }
          }
        }
      }
      report.addClass(classInfo)
    }

    @Throws(XMLStreamException::class)
    private fun readMethod(xmlReader: XMLStreamReader, classInfo: CoberturaProjectData.ClassInfo) {
      // Slashes become dots, so a/b/C becomes a.b.C; a method without a name is skipped, and
      // readClass ignores its lines because it reacts only to method elements.
      val name: String = getAttribute(xmlReader, NAME_TAG)?.replace("/", ".") ?: return
      val lineRate: Double = getAttribute(xmlReader, LINE_RATE_TAG)?.toDouble() ?: 0.0
      val branchRate: Double = getAttribute(xmlReader, BRANCH_RATE_TAG)?.toDouble() ?: 0.0
      val methodInfo = CoberturaProjectData.MethodInfo(
        methodName = name,
        lineRate = lineRate * 100,
        branchRate = branchRate * 100
      )
      while (xmlReader.hasNext()) {
        val eventType: Int = xmlReader.next()
        when (eventType) {
          XMLStreamConstants.START_ELEMENT -> {
            val elementName = xmlReader.localName
            if (LINE_TAG == elementName) {
              readLine(xmlReader, methodInfo)
            }
          }
          XMLStreamConstants.END_ELEMENT -> {
            val elementName = xmlReader.localName
            if (METHOD_TAG == elementName) {
              break
            }
          }
        }
      }
      classInfo.addMethod(methodInfo)
    }

    private fun readLine(xmlReader: XMLStreamReader, methodInfo: CoberturaProjectData.MethodInfo) {
      // A line without a number is skipped; a missing hits counts as 0 and a missing branch counts
      // as false.
      val number = getAttribute(xmlReader, NUMBER_TAG)?.toInt() ?: return
      val hits = getAttribute(xmlReader, HITS_TAG)?.toInt() ?: 0
      val branch = getAttribute(xmlReader, BRANCH_TAG)?.toBoolean() ?: false
      // hits=3 with branch=true gives missed 0, covered 3, missed branches 0, covered branches 3;
      // hits=0 with branch=true gives 1, 0, 1, 0; without branch both branch counts are 0.
      val lineInfo = CoberturaProjectData.LineInfo(
        lineNumber = number,
        missedInstructions = if (hits > 0) 0 else 1,
        coveredInstructions = if (hits > 0) hits else 0,
        missedBranches = if (branch && hits <= 0) 1 else 0,
        coveredBranches = if (branch && hits > 0) hits else 0
      )
      methodInfo.addLine(lineInfo)
    }

    /**
     * Matches by local name on the current start element and returns the first match, or null when
     * the attribute is absent.
     */
    private fun getAttribute(xmlReader: XMLStreamReader, attributeName: String): String? {
      var value: String? = null
      val attributeCount: Int = xmlReader.attributeCount
      for (i in 0 until attributeCount) {
        if (attributeName == xmlReader.getAttributeLocalName(i)) {
          value = xmlReader.getAttributeValue(i)
          break
        }
      }
      return value
    }
  }
}
