/*
 * Builds an untyped tree for Predef.println("X") in whatever universe the given mirror belongs to,
 * finding Predef as a static module.
 */
import reflect.api.TreeCreator
import reflect.api.Universe
import reflect.api.Mirror

class PrintXTreeCreator(checker: EffectChecker) extends TreeCreator {
  def apply[U <: Universe with Singleton](m: Mirror[U]): U#Tree = {
    import m.universe._
    Apply(Select(Ident(m.staticModule("scala.Predef").asInstanceOf[Symbol]), newTermName("println")), List((Literal(Constant("X")))))
  }
}
