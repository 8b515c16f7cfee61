package runtimePrivileges

import scala.annotation.effects.Effect
import scala.util.DynamicVariable

/**
 * Privileges granted at run time: code under dyn.withValue(privileges) may use them, and has
 * checks them where the checker could not.
 */
object RuntimePrivileges {
  val dyn = new DynamicVariable[Set[Effect]](Set())

  def has(privileges: Effect*): Unit = {
    val missing = privileges.filterNot(dyn.value.contains)
    if (missing.nonEmpty) throw new SecurityException("Missing privileges: " + missing.mkString(", "))
  }
}
