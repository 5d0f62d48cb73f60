package org.jetbrains.qodana.global

import kotlinx.serialization.Serializable

/**
 * One configuration of QodanaConfigJson: its file, relative to the configuration folder, and its properties
 * (null when a configuration has none).
 */
@Serializable
data class QdConfigDescriptor<T>(
    val file: String,
    val properties: T?
)
