import scala.tools.nsc.Global

/**
 * An effect domain checks trees against the effect of their enclosing method and inserts
 * run-time checks where privileges are granted at run time.
 */
trait EffectDomain {
  val global: Global
  import global._

  val lattice: EffectLattice { val global: EffectDomain.this.global.type }

  lazy val unknownClass = rootMirror.getClassByName(newTypeName("scala.annotation.effects.unknown"))

  lazy val runtimePrivilegesModule = rootMirror.getModuleByName(newTermName("runtimePrivileges.RuntimePrivileges"))

  def parseAnnotationInfos(annots: List[AnnotationInfo], default: => lattice.Effect): lattice.Effect

  /**
   * Trees under the body of a withValue call. Their privileges are checked at run time.
   */
  var dontCheck = Map[Tree, Boolean]()

  /**
   * The effect of each tree's nearest enclosing method, handed down to the children by adjust.
   */
  private var effects = Map[Tree, lattice.Effect]()

  /**
   * Trees that insertHas has wrapped, so a tree visited again is wrapped only once.
   */
  private var wrapped = Set[Tree]()

  def getEffect(tree: Tree): lattice.Effect = effects.getOrElse(tree, lattice.default)

  def adjust(tree: Tree): Tree = {
    val xi = tree match {
      case DefDef(_, _, _, _, _, _) => parseAnnotationInfos(tree.symbol.annotations, lattice.default)
      case _ => getEffect(tree)
    }
    // A tree visited again keeps the effect of its first parent.
    effects ++= tree.children.filterNot(effects.contains).map(_ -> xi)

    tree match {
      case Apply(Apply(fun, _), List(body)) if fun.symbol.name == withValueName =>
        dontCheck += (body -> true)
      case _ =>
    }
    if (dontCheck.getOrElse(tree, false)) dontCheck ++= tree.children.map(_ -> true)

    tree
  }

  def check(tree: Tree): List[String] = Nil

  /**
   * The privileges that tree needs beyond those of its enclosing method.
   */
  def delta(tree: Tree): Set[lattice.privilege] = Set()

  /**
   * Wraps tree in a block that first checks at run time the privileges that delta finds missing.
   */
  def insertHas(tree: Tree, owner: Symbol): Tree = {
    val missing = delta(tree)
    if (missing.isEmpty || wrapped.contains(tree)) tree
    else {
      wrapped += tree
      val has = Apply(Select(gen.mkAttributedRef(runtimePrivilegesModule), newTermName("has")),
        missing.toList.map(p => New(p.tpe)))
      typer.atOwner(owner).typed(Block(List(has), tree))
    }
  }

  private lazy val withValueName = newTermName("withValue")
}
