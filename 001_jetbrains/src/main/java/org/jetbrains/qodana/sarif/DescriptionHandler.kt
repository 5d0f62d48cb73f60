/*
 * Turns the tool section of a SARIF run into a Description of inspection groups. When the driver
 * has taxa, rules from every extension and then from the driver are keyed by the target id of
 * their first relationship. Each taxon then collects the rules keyed by its id under the taxon's
 * name. Otherwise every driver rule goes into one General group. Both paths prefer markdown over
 * plain text for names and descriptions.
 */
package org.jetbrains.qodana.sarif

import com.jetbrains.qodana.sarif.model.Run
import com.jetbrains.qodana.sarif.model.ToolComponent
import org.jetbrains.qodana.sarif.model.Description
import org.jetbrains.qodana.sarif.model.Group
import org.jetbrains.qodana.sarif.model.Inspection

class DescriptionHandler(private val sarifRun: Run) {
  fun handle(): Description? {
    return if (sarifRun.tool?.driver?.taxa != null) {
      processQodanaSarif()
    } else {
      processSarif()
    }
  }

  private fun processQodanaSarif() : Description {
    val description = Description()
    val inspectionsById = mutableMapOf<String, MutableList<Inspection>>()
    sarifRun.tool.extensions?.forEach {
      allInspectionsFromRulesGroupedById(it).forEach { (id, inspections) ->
        inspectionsById.computeIfAbsent(id) { mutableListOf() }.addAll(inspections)
      }
    }
    if (sarifRun.tool.driver?.rules?.isNotEmpty() == true) {
      allInspectionsFromRulesGroupedById(sarifRun.tool.driver).forEach { (id, inspections) ->
        inspectionsById.computeIfAbsent(id) { mutableListOf() }.addAll(inspections)
      }
    }

    val groupedInspections = mutableMapOf<String, MutableList<Inspection>>()
    // Taxa that share a name merge into one group, and inspections whose key matches no taxon id
    // are dropped. For example, a rule related to g1 lands in group Java only if a taxon has id g1
    // and name Java.
    for (group in sarifRun.tool.driver.taxa) {
      inspectionsById[group.id]?.let {
        groupedInspections.computeIfAbsent(group.name) { mutableListOf() }.addAll(it)
      }
    }

    description.groups = groupedInspections.map { Group(it.key, it.value) }.toList()
    return description
  }

  private fun allInspectionsFromRulesGroupedById(toolComponent: ToolComponent): MutableMap<String, MutableList<Inspection>> {
    val rules = toolComponent.rules
    val inspectionsById = mutableMapOf<String, MutableList<Inspection>>()
    // Rules lacking an id or relationships are skipped, and only the first relationship decides
    // the key.
    for (rule in rules.filter { it.id != null && it.relationships != null }) {
      val inspections = inspectionsById.getOrPut(rule.relationships.first().target.id) { mutableListOf() }
      inspections.add(Inspection().apply {
        shortName = rule.id
        displayName = rule.shortDescription.markdown ?: rule.shortDescription.text
        description = rule.fullDescription?.markdown ?: rule.fullDescription?.text ?: ""
        enabled = rule.defaultConfiguration.enabled

      })
    }
    return inspectionsById
  }

  private fun processSarif() : Description? {
    return try {
      sarifRun.tool.driver.rules?.let { rules ->
        val inspections = rules.map {
          Inspection().apply {
            shortName = it.id
            displayName = it.shortDescription.markdown ?: it.shortDescription.text
            description = it.fullDescription?.markdown ?: it.fullDescription?.text ?: ""
            enabled = it.defaultConfiguration?.enabled?: true
          }
        }
        Description(groups = listOf(Group("General", inspections)))
      }
    } catch (e: IllegalStateException) {
      log.info("Failed processing sarif description", e)
      null
    }
  }
}
