/*
 * Checks NameMapper through the example's mapper over SOURCE and its renamed generated text,
 * picking elements with elementAt. It covers the names that map returns and the pairs that
 * savedMappings collects. It also covers the two registry keys that allow entries without names to
 * be mapped by source text, a generated column beyond its line, and doExtractName on raw generated
 * text.
 */
package com.intellij.javascript.debugger

import ENTRIES
import elementAt
import mapper
import org.jetbrains.debugger.sourcemap.MappingEntry
import kotlin.test.*

class NameMapperTest {
  @Test
  fun mapGivesGeneratedNamesAndRecordsASafeInitializer() {
    val mapper = mapper(ENTRIES)
    assertEquals("a", mapper.map(elementAt("list"), false))
    assertEquals("_this", mapper.map(elementAt("this"), false))
    assertTrue(mapper.savedMappings.isEmpty())
    // Mapping the variable also records its initializer, a.length to list.length.
    assertEquals("d", mapper.map(elementAt("size").parent, true))
    assertEquals("k", mapper.map(elementAt("j").parent, true))
    assertEquals(mapOf("d" to "size", "a.length" to "list.length", "k" to "j"), mapper.savedMappings)
  }

  @Test
  fun mapWithoutNamesFollowsTheRegistry() {
    val mapper = mapper(ENTRIES.map { it.copy(name = null) })
    assertNull(mapper.map(elementAt("size").parent, true))
    // Registry reads system properties here, so finally clears both to keep them out of other
    // tests.
    try {
      System.setProperty("js.debugger.name.mappings.by.source.code", "true")
      assertEquals("d", mapper.map(elementAt("size").parent, true))
      assertNull(mapper.map(elementAt("this"), true))
      System.setProperty("js.debugger.map.this.by.source.code", "true")
      assertEquals("_this", mapper.map(elementAt("this"), true))
    }
    finally {
      System.clearProperty("js.debugger.name.mappings.by.source.code")
      System.clearProperty("js.debugger.map.this.by.source.code")
    }
    assertEquals(mapOf("d" to "size", "a.length" to "list.length", "_this" to "this"), mapper.savedMappings)
  }

  @Test
  fun generatedColumnPastTheEndOfItsLineGivesNull() {
    assertNull(mapper(listOf(MappingEntry(2, 30, 2, 4, "list"), MappingEntry(3, 30, 2, 9))).map(elementAt("list").parent, false))
  }

  @Test
  fun doExtractNameKeepsANameOrASafeExpressionOfANamedElement() {
    val initializer = elementAt("size").parent.lastChild
    assertNull(doExtractName(null, null))
    assertEquals("a", doExtractName("a = b", elementAt("size")))
    assertEquals("a.length", doExtractName("a.length", initializer))
    assertNull(doExtractName("a.length", elementAt("list")))
    assertNull(doExtractName("f(x).y", initializer))
    assertNull(doExtractName("a +", initializer))
  }
}
