import scala.annotation.effects._

class DeltaFunction(outer: RefDomain)(sp: List[Effect]) extends (Effect => Unit) {

  def apply(n: Effect): Unit = {

    // Prints one line per element of sp, true where it equals n.
    sp.foreach(s => println(n == s))
  }
}
