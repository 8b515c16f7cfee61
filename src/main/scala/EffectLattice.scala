import scala.tools.nsc.Global

/**
 * The effects a method may have, ordered by what they allow.
 */
trait EffectLattice {
  val global: Global
  import global._

  type Effect

  /** A privilege is the annotation class that grants it. */
  type privilege = Symbol

  def default: Effect

  def join(a: Effect, b: Effect): Effect

  def lte(a: Effect, b: Effect): Boolean

  def getStrictPrivileges(eff: Effect): Set[privilege]

  implicit class EffectOps(eff: Effect) {
    def <=(other: Effect) = lte(eff, other)
  }
}
