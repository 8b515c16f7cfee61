/*
 * Compiles methods that call read, write and alloc on a Box and compares the errors reported.
 */
import org.junit.Assert._
import org.junit.Test

class RefDomainTest {
  val box = """import scala.annotation.effects._
    class Box { def read(): Int = 1; def write(x: Int): Unit = (); def alloc(): Box = new Box }
    """

  @Test def readRefusesWriteAndAlloc(): Unit = {
    val (errors, _) = PluginCompiler.compile(box + """object T {
      @read def r(b: Box) = b.read()
      @read def w(b: Box) = b.write(1)
      @read def a(b: Box) = b.alloc()
    }""")
    assertEquals(List(5 -> "Not enough privileges to write here", 6 -> "Not enough privileges to alloc here"), errors)
  }

  @Test def emptyRefJoinsDefaultAndClosures(): Unit = {
    val (errors, _) = PluginCompiler.compile(box + """object T {
      @emptyRef def e(b: Box) = b.read()
      @read @write def rw(b: Box) = { b.write(b.read()); b.alloc() }
      def any(b: Box) = { b.write(b.read()); b.alloc() }
      @read def clo(b: Box) = List(1).foreach(x => b.write(x))
    }""")
    // emptyRef grants nothing, so e errs at 4; rw lacks alloc at 5; the unannotated any passes;
    // the closure in clo still needs write at 7.
    assertEquals(List(
      4 -> "Not enough privileges to read here",
      5 -> "Not enough privileges to alloc here",
      7 -> "Not enough privileges to write here"), errors)
  }
}
