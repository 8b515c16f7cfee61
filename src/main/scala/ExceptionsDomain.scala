/**
 * Checks that a method throws only the exceptions that its throws annotations declare.
 */
abstract class ExceptionsDomain extends EffectDomain {

  import global._

  lazy val lattice: ExceptionsLattice { val global: ExceptionsDomain.this.global.type } = new ExceptionsLattice {
    val global: ExceptionsDomain.this.global.type = ExceptionsDomain.this.global
  }

  import lattice.{Effect, EffectOps}

  lazy val throwsClass = rootMirror.getClassByName(newTypeName("scala.annotation.effects.throws"))

  /**
   * Several throws annotations add up; none gives the default.
   */
  def parseAnnotationInfos(annots: List[AnnotationInfo], default: => Effect): Effect = {
    val thrown = annots.filter(_.atp.typeSymbol == throwsClass).flatMap(_.atp.typeArgs)
    if (thrown.isEmpty) default else thrown
  }

  override def check(tree: Tree) = tree match {
    case Throw(expr) if !(List(expr.tpe) <= getEffect(tree)) =>
      ("Not allowed to throw " + expr.tpe.widen + " here") :: super.check(tree)
    case _ =>
      super.check(tree)
  }
}
