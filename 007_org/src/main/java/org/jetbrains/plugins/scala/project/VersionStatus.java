/*
 * Package-private enum of four version status constants; declaration order fixes their ordinal
 * values.
 */
package org.jetbrains.plugins.scala.project;

enum VersionStatus {
    OTHER,
    MILESTONE,
    RC,
    DEFAULT,
}
