/**
 * Reference effects: the read, write and alloc annotations a method may use. Everything that
 * touches global is lazy, since the lattice is built without early definitions.
 */
abstract class RefLattice extends EffectLattice {
  import global._

  lazy val readClass = rootMirror.getClassByName(newTypeName("scala.annotation.effects.read"))
  lazy val writeClass = rootMirror.getClassByName(newTypeName("scala.annotation.effects.write"))
  lazy val allocClass = rootMirror.getClassByName(newTypeName("scala.annotation.effects.alloc"))
  lazy val emptyRefClass = rootMirror.getClassByName(newTypeName("scala.annotation.effects.emptyRef"))

  class RefEffect(val tps: List[Type], val unknown: Boolean)

  object RefEffect {
    def apply(tp: Type) = new RefEffect(List(tp), false)
  }

  type Effect = RefEffect

  /** An unannotated method may read, write and alloc. */
  lazy val default = new RefEffect(List(readClass.tpe, writeClass.tpe, allocClass.tpe), true)

  def join(a: Effect, b: Effect) = new RefEffect(a.tps ++ b.tps, a.unknown || b.unknown)

  def lte(a: Effect, b: Effect) =
    getStrictPrivileges(a).subsetOf(getStrictPrivileges(b)) && (!a.unknown || b.unknown)

  def getStrictPrivileges(eff: Effect): Set[privilege] =
    eff.tps.map(_.typeSymbol).filter(_ != emptyRefClass).toSet
}
