/**
 * Prints a ValDef's modifiers, name, type tree and right side, the node kinds along its type tree,
 * and annotations on its symbol's final result type.
 */
class ValDefPrinter(val checker: EffectChecker) {
  import checker.global._

  def apply(x: ValDef): Unit = x match {
    case ValDef(mods, name, tpt, rhs) =>
      println(("valdef mods ", mods))
      println(("valdef name ", name))
      println(("valdef tpt ", tpt))
      println(("valdef rhs ", rhs))
      
      checker.Debugger.identifySymbol(tpt)
      
      println(("v_tpt_annotations", tpt.symbol.info.finalResultType.annotations))
      ()
  }
}
