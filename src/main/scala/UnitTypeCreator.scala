/*
 * Rebuilds the Unit type constructor from the given mirror, so the type resolves in any universe.
 */
import reflect.api.TypeCreator
import reflect.api.Universe
import reflect.api.Mirror

class UnitTypeCreator(checker: EffectChecker) extends TypeCreator {
  def apply[U <: Universe with Singleton](m: Mirror[U]): U#Type = {
    import m.universe._
    m.staticClass("scala.Unit").asType.toTypeConstructor
  }
}
