// Stand-in for the script debugger's source-map model.
package org.jetbrains.debugger.sourcemap

/** Lines and columns count from 0. */
data class MappingEntry(val generatedLine: Int, val generatedColumn: Int, val sourceLine: Int, val sourceColumn: Int,
                        val name: String? = null)

/** The entries in the order of one side. */
class Mappings(entries: List<MappingEntry>, private val bySource: Boolean) {
  private val entries = entries.sortedWith(compareBy({ line(it) }, { if (bySource) it.sourceColumn else it.generatedColumn }))

  private fun line(entry: MappingEntry) = if (bySource) entry.sourceLine else entry.generatedLine

  fun getNext(mapping: MappingEntry?) = mapping?.let { entries.getOrNull(entries.indexOf(it) + 1) }

  fun getNextOnTheSameLine(mapping: MappingEntry) = getNext(mapping)?.takeIf { line(it) == line(mapping) }

  fun getMappingsInLine(line: Int) = entries.filter { line(it) == line }
}

class SourceMap(entries: List<MappingEntry>) {
  val generatedMappings = Mappings(entries, false)
  val sourceMappings = Mappings(entries, true)
  val hasNameMappings = entries.any { it.name != null }
}
