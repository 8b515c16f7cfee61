import scala.tools.nsc.Global

/**
 * Runs two effect domains over the same trees.
 */
trait BiEffectDomain {
  val global: Global
  import global._

  val d1: EffectDomain
  val d2: EffectDomain

  // Both domains are built with this global, which their declared types do not say.
  private lazy val domains =
    List(d1, d2).map(_.asInstanceOf[EffectDomain { val global: BiEffectDomain.this.global.type }])

  object lattice {
    def default = (d1.lattice.default, d2.lattice.default)
  }

  def dontCheck: Map[Tree, Boolean] = domains.map(_.dontCheck).reduce(_ ++ _)

  def check(tree: Tree): List[String] = domains.flatMap(_.check(tree))

  def adjust(tree: Tree): Tree = {
    domains.foreach(_.adjust(tree))
    tree
  }

  def insertHas(tree: Tree, owner: Symbol): Tree = domains.foldLeft(tree)((t, d) => d.insertHas(t, owner))
}
