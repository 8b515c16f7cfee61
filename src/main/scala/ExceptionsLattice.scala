/**
 * Exception effects: the exception types a method may throw.
 */
abstract class ExceptionsLattice extends EffectLattice {
  import global._

  type Effect = List[Type]

  /** An unannotated method may throw anything. */
  def default = List(definitions.ThrowableTpe)

  def join(a: Effect, b: Effect) = a ++ b

  def lte(a: Effect, b: Effect) = a.forall(t => b.exists(t <:< _))

  def getStrictPrivileges(eff: Effect): Set[privilege] = eff.map(_.typeSymbol).toSet
}
