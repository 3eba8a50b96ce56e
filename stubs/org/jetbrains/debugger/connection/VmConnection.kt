// Stand-in for the script debugger.
package org.jetbrains.debugger.connection

interface VmConnection<T>
