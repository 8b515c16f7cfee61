import scala.annotation.effects._

class DeltaFunction(outer: RefDomain)(effects: List[Effect]) extends (Effect => Unit) {

  def apply(effect: Effect): Unit = {

    // Prints one line per element of effects, true where it equals effect.
    effects.foreach(e => println(effect == e))
  }
}
