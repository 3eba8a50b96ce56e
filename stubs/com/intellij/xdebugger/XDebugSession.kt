// Stand-in for the IDE platform.
package com.intellij.xdebugger

interface XDebugSession
