import scala.tools.nsc.Global
import scala.tools.nsc.plugins.Plugin

/**
 * The plugin that scalac loads: its one component is the effect checker.
 */
class EffectsPlugin(val global: Global) extends Plugin with TypeCheckerPlugin {
  val name = "effects"
  val description = "checks effect annotations"
  val components = List(new EffectChecker(this, global))
}
