/*
 * Streams one problem object from a Gson JsonReader into a Problem model, building nested Source
 * and Code objects field by field. Each object reader starts from an instance filled with
 * placeholder values. It walks the object's names with peek and nextName, and hands each name to a
 * matching field method. That method checks the token type through a check helper and then assigns
 * the field; names it does not know are skipped. Attribute values are collected into maps and
 * lists by recursive helpers, and fixes are passed to the Gson instance from SarifUtil. The reader
 * must sit at the start of the problem object, and on return it has consumed that whole object.
 */
package org.jetbrains.qodana.sarif

import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.jetbrains.qodana.sarif.SarifUtil
import com.jetbrains.qodana.sarif.model.Fix
import org.jetbrains.teamcity.qodana.model.Severity
import org.jetbrains.teamcity.qodana.model.version3.Code
import org.jetbrains.teamcity.qodana.model.version3.Problem
import org.jetbrains.teamcity.qodana.model.version3.Source
import java.nio.file.Paths

object CodeInspectionProblemReader {
    /**
     * The caller must position the reader on BEGIN_OBJECT, because Gson's beginObject throws if
     * the next token is anything else.
     */
    fun read(reader: JsonReader): Problem {
        return readProblem(reader)
    }

    private fun readProblem(reader: JsonReader): Problem {
        // Every field starts at a placeholder, so an object that lacks any key still yields a
        // complete Problem. The sources list is created mutable because readProblemField appends
        // to it in place.
        var problem = Problem(
            "",
            "",
            null,
            "",
            null,
            Severity.INFORMATION,
            "",
            "",
            arrayListOf(),
            null,
            null,
            "0",
            null
        )
        reader.beginObject()
        // The loop stops at the first token that is not a name, normally END_OBJECT. Each field
        // handler must consume exactly its own value; otherwise this peek would see a leftover
        // value and stop early, and endObject would throw.
        while (reader.peek() === JsonToken.NAME) {
            val name = reader.nextName()
            // readProblemField mutates the instance it is given and returns that same instance.
            problem = readProblemField(problem, reader, name)
        }
        reader.endObject()
        return problem
    }

    /**
     * Matching is case-sensitive: "High" gives WARNING, while "high" or "Blocker" fall back to
     * INFORMATION and log a warning.
     */
    internal fun readSeverity(severity: String): Severity {
        val knownTypes = mapOf(
            "Moderate" to Severity.WEAK_WARNING,
            "Low" to Severity.TYPO,
            "High" to Severity.WARNING,
            "Info" to Severity.INFORMATION,
            "Critical" to Severity.ERROR,
        )
        return knownTypes[severity] ?: Severity.INFORMATION.also {
            log.warn("Unsupported severity name till parsing: $severity")
        }
    }

    private fun readSource(reader: JsonReader): Source {
        // Any field absent from the JSON keeps these constructor values.
        var source = Source(
            "undefined",
            ".",
            code = null
        )
        reader.beginObject()
        while (reader.peek() === JsonToken.NAME) {
            val name = reader.nextName()
            source = readSourceField(source, reader, name)
        }
        reader.endObject()
        return source
    }

    private fun readCode(reader: JsonReader): Code {
        // Positions and the surrounding code keep these constructor values unless the JSON
        // supplies them.
        var code = Code(
            0,
            9,
            0,
            "undefined",
        )
        reader.beginObject()
        while (reader.peek() === JsonToken.NAME) {
            val name = reader.nextName()
            code = readCodeField(code, reader, name)
        }
        reader.endObject()
        return code
    }

    private fun readAttributes(reader: JsonReader): Map<String, String> {
        // Only string values are accepted. A number, boolean or nested object under any key makes
        // the whole problem read fail with an Exception.
        return if (reader.peek() === JsonToken.BEGIN_OBJECT) {
            val result = mutableMapOf<String, String>()
            reader.beginObject()
            while (reader.peek() === JsonToken.NAME) {
                val key = reader.nextName()
                if (reader.peek() === JsonToken.STRING) {
                    result[key] = reader.nextString()
                } else {
                    throw Exception("Unsupported type of value in attributes ${reader.peek()}")
                }
            }
            reader.endObject()
            result
        } else {
            emptyMap()
        }
    }

    /*
        reads an arbitrary JSON object into a map of plain values, skipping unsupported ones
     */
    private fun readPlainObject(reader: JsonReader): Any {
        // Later duplicate keys overwrite earlier ones in the map.
        val result = mutableMapOf<String, Any>()
        var key: String? = null
        reader.beginObject()
        while (reader.peek() === JsonToken.NAME) {
            key = reader.nextName()
            // JSON null and any other token are skipped, so the key is left out of the map rather
            // than mapped to null.
            when (reader.peek()) {
                JsonToken.STRING -> {
                    result[key] = reader.nextString()
                }
                JsonToken.NUMBER -> {
                    // A number such as 42 is stored as the Int 42, but 1.5, or a value outside Int
                    // range, makes nextInt throw NumberFormatException.
                    result[key] = reader.nextInt()
                }
                JsonToken.BEGIN_OBJECT -> {
                    result[key] = readPlainObject(reader)
                }
                JsonToken.BOOLEAN -> {
                    result[key] = reader.nextBoolean()
                }
                JsonToken.BEGIN_ARRAY -> {
                    result[key] = readArray(reader)
                }
                else -> reader.skipValue()
            }
        }

        reader.endObject()
        return result
    }


    private fun readSourceAttributes(reader: JsonReader): Map<String, Any> {
        // Accepts a wider set of values than readAttributes: strings, integers, booleans, nested
        // objects and arrays. Unlike readPlainObject, a null value throws here instead of being
        // skipped.
        return if (reader.peek() === JsonToken.BEGIN_OBJECT) {
            val result = mutableMapOf<String, Any>()
            reader.beginObject()
            while (reader.peek() === JsonToken.NAME) {
                val key = reader.nextName()
                val value: Any = when (reader.peek()) {
                    JsonToken.STRING -> {
                        reader.nextString()
                    }
                    JsonToken.BEGIN_OBJECT -> {
                        readPlainObject(reader)
                    }
                    JsonToken.NUMBER -> {
                        reader.nextInt()
                    }
                    JsonToken.BOOLEAN -> {
                        reader.nextBoolean()
                    }
                    JsonToken.BEGIN_ARRAY -> {
                        readArray(reader)
                    }
                    else -> {
                        throw Exception("Unsupported type of value in attributes ${reader.peek()}")
                    }
                }
                result[key] = value
            }
            reader.endObject()
            result
        } else {
            emptyMap()
        }
    }

    private fun readTags(reader: JsonReader): MutableList<String> {
        // Collection stops at the first element that is not a string. For ["a","b"] the result is
        // [a, b], but for ["a",1] the following endArray throws because the 1 is still unread.
        return if (reader.peek() === JsonToken.BEGIN_ARRAY) {
            val result = mutableListOf<String>()
            reader.beginArray()
            while (reader.peek() === JsonToken.STRING) {
                result += reader.nextString()
            }
            reader.endArray()
            result
        } else {
            arrayListOf<String>()
        }
    }


    private fun readArray(reader: JsonReader): MutableList<Any> {
        return if (reader.peek() === JsonToken.BEGIN_ARRAY) {
            val result = mutableListOf<Any>()
            reader.beginArray()
            // Elements are read until END_ARRAY, and nested arrays and objects recurse. A null
            // element throws, while readPlainObject would skip a null member.
            while (reader.peek() !== JsonToken.END_ARRAY) {
                val value: Any = when (reader.peek()) {
                    JsonToken.STRING -> {
                        reader.nextString()
                    }
                    JsonToken.BEGIN_OBJECT -> {
                        readPlainObject(reader)
                    }
                    JsonToken.NUMBER -> {
                        reader.nextInt()
                    }
                    JsonToken.BOOLEAN -> {
                        reader.nextBoolean()
                    }
                    JsonToken.BEGIN_ARRAY -> {
                        readArray(reader)
                    }
                    else -> {
                        throw Exception("Unsupported type of value in attributes ${reader.peek()}")
                    }
                }
                result += value
            }
            reader.endArray()
            result
        } else {
            arrayListOf()
        }
    }

    private fun checkProblemType(reader: JsonReader, name: String, type: JsonToken, block: () -> Unit) {
        // The check only peeks, so the value is still unread when it fails. For example, "tags"
        // holding a string gives "Unsupported type of tags in problem STRING".
        if (reader.peek() !== type) {
            throw Exception("Unsupported type of $name in problem ${reader.peek()}")
        }
        block()
    }

    private fun readProblemField(problem: Problem, reader: JsonReader, name: String): Problem {
        when (name) {
            "detailsInfo" -> checkProblemType(reader, name, JsonToken.STRING) {
                problem.detailsInfo = reader.nextString()
            }
            "sources" -> checkProblemType(reader, name, JsonToken.BEGIN_ARRAY) {
                // Appends to the list already held by the problem, so a repeated "sources" key
                // adds to the list, whereas fixes and relatedLocations replace theirs.
                val sources = problem.sources
                reader.beginArray()
                // Only object elements are read. Any other element stops the loop, and the
                // endArray below then throws.
                while (reader.peek() === JsonToken.BEGIN_OBJECT) {
                    sources += readSource(reader)
                }
                reader.endArray()
            }
            "hash" -> checkProblemType(reader, name, JsonToken.STRING) {
                problem.hash = reader.nextString()
            }
            "tags" -> checkProblemType(reader, name, JsonToken.BEGIN_ARRAY) {
                problem.tags = readTags(reader)
            }
            "tool" -> checkProblemType(reader, name, JsonToken.STRING) {
                problem.tool = reader.nextString()
            }
            "type" -> checkProblemType(reader, name, JsonToken.STRING) {
                problem.type = reader.nextString()
            }
            "category" -> checkProblemType(reader, name, JsonToken.STRING) {
                problem.category = reader.nextString()
            }
            "fixes" -> checkProblemType(reader, name, JsonToken.BEGIN_ARRAY) {
                val fixes = mutableListOf<Fix>()
                reader.beginArray()
                while (reader.peek() === JsonToken.BEGIN_OBJECT) {
                    // createGson is called once per fix, and Gson reads exactly one object from
                    // the shared reader, which leaves it at the next element.
                    fixes += SarifUtil.createGson().fromJson<Fix>(reader, Fix::class.java)
                }
                reader.endArray()
                problem.fixes = fixes
            }
            "attributes" -> checkProblemType(reader, name, JsonToken.BEGIN_OBJECT) {
                problem.attributes = readAttributes(reader)
            }
            "comment" -> checkProblemType(reader, name, JsonToken.STRING) {
                problem.comment = reader.nextString()
            }
            "severity" -> checkProblemType(reader, name, JsonToken.STRING) {
                val severity = reader.nextString()
                problem.severity = readSeverity(severity)
            }
            "relatedLocations" -> checkProblemType(reader, name, JsonToken.BEGIN_ARRAY) {
                val relatedLocations = mutableListOf<Source>()
                reader.beginArray()
                while (reader.peek() === JsonToken.BEGIN_OBJECT) {
                    relatedLocations += readSource(reader)
                }
                reader.endArray()
                problem.relatedLocations = relatedLocations
            }
            else -> {
                // skipValue consumes the entire value, including any nested structure, so the name
                // loop stays aligned.
                reader.skipValue()
            }
        }
        return problem
    }

    /**
     * Follows the same peek-then-read pattern as checkProblemType; only the wording of the error
     * message differs.
     */
    private fun checkSourceType(reader: JsonReader, name: String, type: JsonToken, block: () -> Unit) {
        if (reader.peek() !== type) {
            throw Exception("Unsupported type of $name in source ${reader.peek()}")
        }
        block()
    }

    private fun readSourceField(source: Source, reader: JsonReader, name: String): Source {
        when (name) {
            "language" -> checkSourceType(reader, name, JsonToken.STRING) {
                source.language = reader.nextString()
            }
            "length" -> checkSourceType(reader, name, JsonToken.NUMBER) {
                // nextInt accepts a JSON number that holds an integer, so a fractional length such
                // as 3.5 throws.
                source.length = reader.nextInt()
            }
            "offset" -> checkSourceType(reader, name, JsonToken.NUMBER) {
                source.offset = reader.nextInt()
            }
            "code" -> checkSourceType(reader, name, JsonToken.BEGIN_OBJECT) {
                source.code = readCode(reader)
            }
            "line" -> checkSourceType(reader, name, JsonToken.NUMBER) {
                source.line = reader.nextInt()
            }
            "path" -> checkSourceType(reader, name, JsonToken.STRING) {
                // Paths.get applies the platform's path rules. On Windows, "src/a.kt" becomes
                // "src\a.kt"; on Unix, "src//a.kt/" becomes "src/a.kt". A string that is invalid
                // for the platform throws InvalidPathException.
                source.path = Paths.get(reader.nextString()).toString()
            }
            "type" -> checkSourceType(reader, name, JsonToken.STRING) {
                source.type = reader.nextString()
            }
            "attributes" -> checkSourceType(reader, name, JsonToken.BEGIN_OBJECT) {
                source.attributes = readSourceAttributes(reader)
            }
            else -> {
                // skip fields that are not part of the model
                reader.skipValue()
            }
        }
        return source
    }


    /**
     * Follows the same pattern as the other check helpers, with an error message that names the
     * code object.
     */
    private fun checkCodeType(reader: JsonReader, name: String, type: JsonToken, block: () -> Unit) {
        if (reader.peek() !== type) {
            throw Exception("Unsupported type of $name in code ${reader.peek()}")
        }
        block()
    }

    private fun readCodeField(code: Code, reader: JsonReader, name: String): Code {
        when (name) {
            "startLine" -> checkCodeType(reader, name, JsonToken.NUMBER) {
                code.startLine = reader.nextInt()
            }
            "length" -> checkCodeType(reader, name, JsonToken.NUMBER) {
                code.length = reader.nextInt()
            }
            "offset" -> checkCodeType(reader, name, JsonToken.NUMBER) {
                code.offset = reader.nextInt()
            }
            "surroundingCode" -> checkCodeType(reader, name, JsonToken.STRING) {
                code.surroundingCode = reader.nextString()
            }
            else -> {
                // skip fields that are not part of the model
                reader.skipValue()
            }
        }
        return code
    }


}
