// Plays the IDE's part: configures browsers, registers engines as plug-ins would, and runs each job once.
import com.intellij.execution.ExecutionResult
import com.intellij.ide.browsers.*
import com.intellij.javascript.debugger.*
import com.intellij.lang.javascript.parseJavaScript
import com.intellij.lang.javascript.psi.JSVariable
import com.intellij.openapi.editor.Document
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.util.Url
import com.intellij.xdebugger.XDebugSession
import kotlinx.coroutines.*
import kotlinx.coroutines.channels.Channel
import org.jetbrains.debugger.connection.VmConnection
import org.jetbrains.debugger.sourcemap.*
import java.util.UUID

/**
 * This engine only reports its family. It can be registered and found, but createDebugProcess
 * always throws, so it never starts a session.
 */
open class ExampleEngine(private val family: BrowserFamily) : JavaScriptDebugEngine() {
  override fun getBrowserFamily() = family

  override fun createDebugProcess(session: XDebugSession, browserId: UUID, fileFinder: DebuggableFileFinder, initialUrl: Url?,
    executionResult: ExecutionResult?, usePreliminaryPage: Boolean): JavaScriptDebugProcess<VmConnection<*>> = throw UnsupportedOperationException()

  /**
   * Prints as, e.g., "CHROME engine" in main's lookup output.
   */
  override fun toString() = "$family engine"
}

/**
 * The generated text in mapper renames size to d, list to a, j to k, log to c and this to _this.
 */
const val SOURCE = "var size = list.length;\nvar j = i++;\nlog(list.length, this);\n"
val ENTRIES = listOf(MappingEntry(0, 4, 0, 4, "size"), MappingEntry(0, 8, 0, 11), MappingEntry(1, 4, 1, 4, "j"), MappingEntry(1, 8, 1, 8),
                     MappingEntry(2, 2, 2, 4, "list"), MappingEntry(2, 4, 2, 9), MappingEntry(2, 12, 2, 17, "this"))

/** The innermost element at the last occurrence of a text in SOURCE, as under the caret. */
fun elementAt(text: String): PsiElement {
  val offset = SOURCE.lastIndexOf(text)
  // Descends to the first child covering the offset until no child does. A text absent from SOURCE
  // gives offset -1, and so the root.
  return generateSequence(parseJavaScript(SOURCE)) { e -> e.children.firstOrNull { offset - it.textOffset in it.text.indices } }.last()
}

fun mapper(entries: List<MappingEntry>) = SourceMap(entries).let {
  createNameMapper(Document(SOURCE), Document("var d = a.length;\nvar k = i++;\nc(a.length, _this);\n"), it.sourceMappings, it, null)
}

@OptIn(ExperimentalCoroutinesApi::class)
fun main() {
  val chrome = WebBrowser(UUID.randomUUID(), "My Chrome", BrowserFamily.CHROME)
  WebBrowserManager.browsers.add(chrome)
  with(JavaScriptDebugEngine) {
    EP_NAME.registerExtension(ExampleEngine(BrowserFamily.CHROME))
    EP_NAME.registerExtension(ExampleEngine(BrowserFamily.FIREFOX))
    // No Safari engine is registered, so the engine test expects null for the Safari browser.
    for (browser in listOf(chrome, WebBrowser(UUID.randomUUID(), "Safari", BrowserFamily.SAFARI))) {
      println("findByBrowser($browser): ${findByBrowser(browser)}")
    }
    for (text in listOf(chrome.id.toString(), "my chrome", "firefox", "opera")) {
      println("findByBrowserIdOrName($text): ${findByBrowserIdOrName(text)}")
    }
    // A zero timeout passes only if the promise is already settled; otherwise the stub's
    // blockingGet throws TimeoutException.
    getEngines()[0].prepareDebugger(object : Project {}, chrome).blockingGet(0)
    println("prepareDebugger: resolved")
  }

  val mapper = mapper(ENTRIES)
  for (name in listOf("size", "j", "list", "this")) {
    // For size and j the name's parent is the variable, which is mapped instead.
    val element = elementAt(name).let { if (it.parent is JSVariable) it.parent else it }
    println("map(${element.text}): ${mapper.map(element, true)}")
  }
  println("savedMappings: ${mapper.savedMappings}")

  println("toPromise: ${CompletableDeferred(42).toPromise().blockingGet(1000)}")
  val failed = CompletableDeferred<Int>().apply { completeExceptionally(IllegalStateException()) }
  println("toPromise: ${runCatching { failed.toPromise().blockingGet(1000) }.exceptionOrNull()}")
  // runBlocking runs both coroutines on this one thread, so awaitClosing must suspend rather than
  // block for the close ever to run.
  runBlocking {
    val channel = Channel<Unit>()
    launch { delay(100); channel.close() }
    channel.awaitClosing()
    println("awaitClosing: returned once the channel closed")
  }
}
