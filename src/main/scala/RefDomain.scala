/**
 * Checks reference effects (read, write, alloc) on compiler trees, using a lattice bound to this
 * domain's global. Effect annotations on a symbol are folded into one effect by joining them, and
 * toAnnotation turns an effect back into annotations. check and delta treat an Apply whose
 * function is named alloc, write or read as needing that reference effect, compared against the
 * tree's own effect.
 */
abstract class RefDomain extends EffectDomain {

  import global._

  /**
   * Pinning the lattice's global to this domain's global singleton type makes its Effect types
   * line up with the trees handled here.
   */
  lazy val lattice: RefLattice { val global: RefDomain.this.global.type } = new RefLattice {
    val global: RefDomain.this.global.type = RefDomain.this.global
  }

  import lattice.{Effect, RefEffect, EffectOps, privilege}
  import lattice.{readClass, writeClass, allocClass, emptyRefClass}

  lazy val throwsClass = rootMirror.getClassByName(newTypeName("scala.annotation.effects.throws"))

  /**
   * Returns default when no annotation is an effect class; otherwise starts from the empty-ref
   * effect and joins one effect per matching annotation, e.g. read then write gives
   * join(join(empty, read), write).
   */
  def parseAnnotationInfos(annots: List[AnnotationInfo], default: => Effect): Effect = {
    val refAnns = annots.filter(x => annotationClasses.contains(x.atp.typeSymbol))
    if (refAnns.isEmpty) default
    else
      refAnns.foldLeft(RefEffect(emptyRefClass.tpe)) {
        (eff, annot) => lattice.join(eff, new RefEffect(List(annot.atp), default.unknown))
      }
  }

  def toAnnotation(eff: Effect): List[AnnotationInfo] = {
    val l = eff.tps.map { tp =>
      AnnotationInfo(tp, Nil, Nil)
    }

    // The unknown marker is appended last, after one annotation per effect type.
    if (eff.unknown) l ++ List(AnnotationInfo(unknownClass.tpe, Nil, Nil))
    else l
  }

  lazy val annotationClasses: List[Symbol] = List(readClass, writeClass, allocClass, emptyRefClass)
  lazy val barTrait = rootMirror.getClassByName(newTypeName("scala.annotation.effects.$bar"))

  override def adjust(tree: Tree) = {
    super.adjust(tree)

    tree
  }

  override def check(tree: Tree) = {
    val xi = getEffect(tree)
    val errors = super.check(tree)

    tree match {
      // A required effect must be <= the tree's effect xi, or its message is prepended.
      case a @ Apply(_,_) if isAlloc(a.fun.symbol) =>
        if (RefEffect(allocClass.tpe) <= xi) errors
        else "Not enough privileges to alloc here" :: errors
      case a @ Apply(_, _) if isWrite(a.fun.symbol) =>
        if (RefEffect(writeClass.tpe) <= xi) errors
        else "Not enough privileges to write here" :: errors
      case a @ Apply(_, _) if isRead(a.fun.symbol) =>
        if (RefEffect(readClass.tpe) <= xi) errors
        else "Not enough privileges to read here" :: errors
      case _ =>
        super.check(tree)
    }
  }

  /**
   * Returns super's missing privileges plus those this call needs, minus those strictly held by
   * xi.
   */
  override def delta(tree: Tree) = {
    val xi = getEffect(tree)
    val needed: Set[privilege] = tree match {
      case a @ Apply(_, _) if isAlloc(a.fun.symbol) =>
        lattice.getStrictPrivileges(RefEffect(allocClass.tpe))
      case a @ Apply(_, _) if isWrite(a.fun.symbol) =>
        lattice.getStrictPrivileges(RefEffect(writeClass.tpe))
      case a @ Apply(_, _) if isRead(a.fun.symbol) =>
        lattice.getStrictPrivileges(RefEffect(readClass.tpe))
      case _ => Set()
    }

    (super.delta(tree) ++ needed) diff lattice.getStrictPrivileges(xi)
  }

  private lazy val allocNames = List("alloc").map(newTermName(_))
  /**
   * Matching is by simple name only, so any method named alloc counts.
   */
  private def isAlloc(sym: Symbol) = sym != NoSymbol && allocNames.contains(sym.name)

  private lazy val writeNames = List("write").map(newTermName(_))
  private def isWrite(sym: Symbol) = sym != NoSymbol && writeNames.contains(sym.name)

  private lazy val readNames = List("read").map(newTermName(_))
  private def isRead(sym: Symbol) = sym != NoSymbol && readNames.contains(sym.name)

}
