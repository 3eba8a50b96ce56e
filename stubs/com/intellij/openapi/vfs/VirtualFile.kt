// Stand-in for the IDE platform.
package com.intellij.openapi.vfs

interface VirtualFile
