// Stand-in for the IDE platform.
package com.intellij.execution

/**
 * Empty here, unlike the platform's interface, which declares getProcessHandler.
 */
interface ExecutionResult
