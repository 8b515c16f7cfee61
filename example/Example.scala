import scala.annotation.effects._
import runtimePrivileges.RuntimePrivileges

// The checker knows reference effects by the called method's name: read, write or alloc.
class Cell { var v = 0; def read(): Int = v; def write(x: Int): Unit = v = x }

object Example {
  @read def get(c: Cell) = c.read()

  // write is granted at run time, so this call is checked when it runs.
  @read def set(c: Cell, x: Int) = RuntimePrivileges.dyn.withValue(Set(write())) { c.write(x) }

  def main(args: Array[String]): Unit = {
    val c = new Cell
    set(c, 42)
    println(get(c))
  }
}
