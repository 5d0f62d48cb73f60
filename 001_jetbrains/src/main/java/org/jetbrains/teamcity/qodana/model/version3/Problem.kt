/*
 * Holds one reported problem as a mutable data record implementing BaseProblem, combining its
 * severity, status and sources with SARIF Fix objects from the Qodana library.
 */
package org.jetbrains.teamcity.qodana.model.version3

import com.jetbrains.qodana.sarif.model.Fix
import org.jetbrains.teamcity.qodana.model.BaseProblem
import org.jetbrains.teamcity.qodana.model.Severity
import org.jetbrains.teamcity.qodana.model.Status

/**
 * Equality, hashing and copy use every constructor property, including the mutable sources list;
 * status, tags, relatedLocations, attributes and fixes may be null, and the other properties are
 * required.
 */
data class Problem(var tool: String,
                   var category: String,
                   var status: Status?,
                   var type: String,
                   var tags: List<String>?,
                   var severity: Severity,
                   var comment: String,
                   var detailsInfo: String,
                   var sources: MutableList<Source>,
                   var relatedLocations: List<Source>?,
                   var attributes: Map<String, String>?,
                   var hash: String,
                   var fixes: List<Fix>?) : BaseProblem
