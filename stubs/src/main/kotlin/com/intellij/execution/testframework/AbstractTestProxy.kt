// Stand-in for the platform's node of a test run's results (named by coverage engine members only).
package com.intellij.execution.testframework

abstract class AbstractTestProxy
