/*
 * Checks that each throw must fit its method's throws annotations.
 */
import org.junit.Assert._
import org.junit.Test

class ExceptionsDomainTest {
  @Test def refusesUndeclaredThrow(): Unit = {
    val (errors, _) = PluginCompiler.compile("""import scala.annotation.effects._
    import java.io._
    object T {
      @throws[IOException] def f() = throw new IllegalStateException("x")
      @throws[IOException] def g() = throw new FileNotFoundException("x")
      @throws[IOException] @throws[IllegalStateException] def k() = throw new IllegalStateException("x")
      def h() = throw new IllegalStateException("x")
    }""")
    // Only f errs: g throws a subtype, k declares both, and h has the Throwable default.
    assertEquals(List(4 -> "Not allowed to throw IllegalStateException here"), errors)
  }
}
