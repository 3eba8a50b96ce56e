// Stand-in for the IDE platform.
package com.intellij.util

interface Url
