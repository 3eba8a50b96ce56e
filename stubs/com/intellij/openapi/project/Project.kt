// Stand-in for the IDE platform.
package com.intellij.openapi.project

/**
 * Empty here, unlike the platform's Project, which declares getName and more.
 */
interface Project
