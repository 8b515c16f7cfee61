/*
 * Compiles code that grants privileges with withValue, expects no compile errors, then runs it
 * from the output directory.
 */
import java.net.URLClassLoader

import org.junit.Assert._
import org.junit.Test

class RuntimePrivilegesTest {
  @Test def withValueIsCheckedWhenItRuns(): Unit = {
    val (errors, out) = PluginCompiler.compile("""import scala.annotation.effects._
    import runtimePrivileges.RuntimePrivileges
    class Cell { var v = 0; def write(x: Int): Unit = v = x }
    object U {
      @read def granted(c: Cell) = RuntimePrivileges.dyn.withValue(Set(write())) { c.write(7) }
      @read def refused(c: Cell) = RuntimePrivileges.dyn.withValue(Set(read())) { c.write(8) }
      def run(): String = {
        val c = new Cell
        granted(c)
        try { refused(c); "not refused" } catch { case e: SecurityException => c.v + " " + e.getMessage }
      }
    }""")
    assertEquals(Nil, errors)
    val loader = new URLClassLoader(Array(out.toURI.toURL), getClass.getClassLoader)
    // granted writes 7; refused holds only read, so the inserted has call throws before writing 8
    // and names write().
    assertEquals("7 Missing privileges: write()", loader.loadClass("U").getMethod("run").invoke(null))
  }
}
