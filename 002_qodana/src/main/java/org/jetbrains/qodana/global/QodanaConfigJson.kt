/*
 * Serializable model holding three optional config descriptors: one typed with Nothing, one with
 * global id and name properties, and one with a list of per-line merge statuses.
 */
package org.jetbrains.qodana.global

import kotlinx.serialization.Serializable

@Serializable
data class QodanaConfigJson(
    val local: QdConfigDescriptor<Nothing>?,
    val global: QdConfigDescriptor<GlobalConfigProperties>?,
    val localGlobal: QdConfigDescriptor<LocalGlobalConfigProperties>?
) {
    @Serializable
    data class GlobalConfigProperties(
        val id: String,
        val name: String
    )

    @Serializable
    data class LocalGlobalConfigProperties(
        val linesStatuses: List<MergeLineStatus>
    ) {
        @Serializable
        enum class MergeLineStatus {
            /**
             * By default kotlinx.serialization writes these constants by name, so renaming one
             * changes the JSON form.
             */
            L, G, LG, L_OVER_G, NONE
        }
    }
}
