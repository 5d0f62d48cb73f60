/*
 * Tests building effective configurations from YAML files in a temporary folder: qodana.yaml
 * imports, profile includes, error results for missing and cyclic files, profile rendering, and
 * the JSON round trip of QodanaConfigJson. write creates parent folders and strips the common
 * indent. success and error cast the build result, so a test fails with ClassCastException when
 * the other kind of result comes back.
 */
package org.jetbrains.qodana

import java.nio.file.Files
import java.nio.file.Path
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.jetbrains.qodana.effectiveConfiguration.QdEffectiveConfiguration.Profile
import org.jetbrains.qodana.effectiveConfiguration.build.QdEffectiveYamlBuildResult
import org.jetbrains.qodana.effectiveConfiguration.buildEffectiveProfileIrYaml
import org.jetbrains.qodana.effectiveConfiguration.buildEffectiveQodanaIrYaml
import org.jetbrains.qodana.global.QdConfigDescriptor
import org.jetbrains.qodana.global.QodanaConfigJson
import org.jetbrains.qodana.global.QodanaConfigJson.LocalGlobalConfigProperties.MergeLineStatus
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class EffectiveConfigurationTest {
  @TempDir
  lateinit var dir: Path

  private fun write(name: String, text: String): Path =
    dir.resolve(name).also { Files.createDirectories(it.parent); Files.writeString(it, text.trimIndent()) }

  private fun success(result: QdEffectiveYamlBuildResult) = (result as QdEffectiveYamlBuildResult.Success).effectiveIrYaml

  private fun error(result: QdEffectiveYamlBuildResult) = (result as QdEffectiveYamlBuildResult.Error).message

  @Test
  fun `qodana yaml merges imports of imports and makes profile paths absolute`() {
    // The root imports sub/one.yaml, and one.yaml imports two.yaml relative to its own folder.
    val root = write("q/qodana.yaml", """
      imports: [sub/one.yaml]
      linter: a
      profile:
        path: p.yaml
    """)
    write("q/sub/one.yaml", """
      imports: [two.yaml]
      linter: b
      profile:
        base:
          path: ../base.yaml
    """)
    write("q/sub/two.yaml", "failThreshold: 3")
    val data = success(runBlocking { buildEffectiveQodanaIrYaml(root) }).data
    // p.yaml is made absolute against q/, the folder of the root file.
    val profile = mapOf("path" to dir.resolve("q/p.yaml").toString()) // the profile of the importing file as a whole
    // linter a wins over b, failThreshold comes from the import of the import, and the imports key
    // is dropped.
    assertEquals(mapOf("linter" to "a", "failThreshold" to 3, "profile" to profile), data)
    // Built on its own, one.yaml resolves ../base.yaml from q/sub to q/base.yaml, nested under
    // profile.base.
    val imported = success(runBlocking { buildEffectiveQodanaIrYaml(dir.resolve("q/sub/one.yaml")) }).data["profile"]
    assertEquals(mapOf("base" to mapOf("path" to dir.resolve("q/base.yaml").toString())), imported)
  }

  @Test
  fun `missing and cyclic imports are reported with the file`() {
    // A missing import yields an Error whose message names the file.
    assertTrue("nope.yaml" in error(runBlocking { buildEffectiveQodanaIrYaml(write("m.yaml", "imports: [nope.yaml]")) }))
    write("c2.yaml", "include: [c1.yaml]")
    // c1 includes c2, which includes c1 again; the profile build follows the include key rather
    // than imports.
    val cyclic = error(runBlocking { buildEffectiveProfileIrYaml(write("c1.yaml", "include: [c2.yaml]")) })
    assertTrue(cyclic.startsWith("Cyclic") && "c1.yaml" in cyclic, cyclic)
  }

  @Test
  fun `profile yaml merges its includes and renders as yaml`() {
    val root = write("main.yaml", """
      name: main
      include: [extra.yaml]
      inspections:
        - inspection: A
    """)
    write("extra.yaml", "name: extra\ninspections: [{inspection: B, enabled: false}]")
    val profile = Profile.YAML(success(runBlocking { buildEffectiveProfileIrYaml(root) }), root)
    // The including file's name wins, the include key is dropped, and the inspections lists are
    // joined with main's entries first.
    assertEquals("name: main\ninspections:\n  - inspection: A\n  - inspection: B\n    enabled: false\n", profile.content)
  }

  @Test
  fun `config json round trip stores line statuses by name`() {
    // The middle configuration is null, and L_OVER_G must be stored by its enum name.
    val config = QodanaConfigJson(
      QdConfigDescriptor("qodana.yaml", null),
      null,
      QdConfigDescriptor("effective.yaml", QodanaConfigJson.LocalGlobalConfigProperties(listOf(MergeLineStatus.L_OVER_G)))
    )
    val text = Json.encodeToString(QodanaConfigJson.serializer(), config)
    assertTrue("\"L_OVER_G\"" in text, text)
    assertEquals(config, Json.decodeFromString(QodanaConfigJson.serializer(), text))
  }
}
