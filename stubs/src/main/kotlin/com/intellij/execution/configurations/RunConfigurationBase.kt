// Stand-in for the platform's run configuration (named by coverage engine members only).
package com.intellij.execution.configurations

abstract class RunConfigurationBase<T>
