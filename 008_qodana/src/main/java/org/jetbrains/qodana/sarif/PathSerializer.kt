/*
 * Gson adapter that writes a java.nio Path as a JSON string and reads that string back into a
 * Path, so Path fields round-trip as plain text.
 */
package org.jetbrains.qodana.sarif

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type
import java.nio.file.Path
import java.nio.file.Paths

class PathSerializer : JsonDeserializer<Path>, JsonSerializer<Path> {
    /**
     * Uses the element's string value unchecked, so text that is not a valid path here makes
     * Paths.get throw.
     */
    override fun deserialize(
        jsonElement: JsonElement,
        type: Type,
        jsonDeserializationContext: JsonDeserializationContext
    ): Path = Paths.get(jsonElement.asString)

    /**
     * toString keeps the path as written, so a relative path stays relative.
     */
    override fun serialize(
        path: Path,
        type: Type,
        jsonSerializationContext: JsonSerializationContext
    ): JsonElement = JsonPrimitive(path.toString())
}
