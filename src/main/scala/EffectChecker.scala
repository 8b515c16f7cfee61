/*
 * A compiler phase that runs after typer and walks every tree of each compilation unit through an
 * effect domain built from an exceptions part and a reference part. Each node is handled before
 * its children. The domain checks the node and reports errors unless the node is marked to be
 * skipped. It then adjusts the node, and its insertHas result is the tree the walk descends into.
 * Typed nodes also build and typecheck extra println trees, once per tree, and Debugger prints
 * node kinds.
 */
import scala.tools.nsc
import nsc.Global
import nsc.plugins.Plugin
import nsc.plugins.PluginComponent
import nsc.transform.Transform
import nsc.transform.TypingTransformers

import runtimePrivileges.RuntimePrivileges

/**
 * Checks effect annotations.
 */
class EffectChecker(plugin: Plugin, val global: Global) extends PluginComponent with Transform with
  TypingTransformers with nsc.ast.TreeDSL {

  import global._                  // access to the compiler universe: Trees, Types, Symbols

  /* the phase name of the compiler plugin */
  val phaseName = "effect-checker"

  /* the phase that has to be complete before this new plugin phase is added */
  val runsAfter = List("typer")
  
  
  /**
   * Prints one line per node naming its kind, and only Select recurses, into its qualifier. A tree
   * for a.b.c therefore prints Select twice and then Ident, and any kind not listed prints
   * unknown.
   */
  object Debugger {
  	def identifySymbol(tree: Tree): Unit = {
	  	tree match {
	      case Ident(name) => println("Ident(name)")
	      case Select(qualifier, selector) => { println("Select(qualifier, selector)"); identifySymbol(qualifier) }
	      case Apply(fun, args) => println("Apply(fun, args)")
	      case TypeTree() => println("TypeTree()")
	      case Literal(value) => println("Literal(value)")
	      case This(qual) => println("This(qual)")
	      case ValDef(mods, name, tpt, rhs) => println("ValDef(mods, name, tpt, rhs)")
	      case DefDef(mods, name, tparams, vparamss, tpt, rhs) => println("DefDef(mods, name, tparams, vparamss, tpt, rhs)")
	      case Block(stats, expr) => println("Block(stats, expr)")
	      case If(cond, thenp, elsep) => println("If(cond, thenp, elsep)")
	      case CaseDef(pat, guard, body) => println("CaseDef(pat, guard, body)")
	      case TypeApply(fun, args) => println("TypeApply(fun, args)")
	      case AppliedTypeTree(tpt, args) => println("AppliedTypeTree(tpt, args)")
	      case Bind(name, body) => println("Bind(name, body)")
	      case Function(vparams, body) => println("Function(vparams, body)")
	      case Match(selector, cases) => println("Match(selector, cases)")
	      case New(tpt) => println("New(tpt)")
	      case Assign(lhs, rhs) => println("Assign(lhs, rhs)")
	      case AssignOrNamedArg(lhs, rhs) => println("AssignOrNamedArg(lhs, rhs)")
	      case Try(block, catches, finalizer) => println("Try(block, catches, finalizer)")
	      case EmptyTree => println("EmptyTree")
	      case Throw(expr) => println("Throw(expr)")
	      case Super(qual, mix) => println("Super(qual, mix)")
	      case TypeBoundsTree(lo, hi) => println("TypeBoundsTree(lo, hi)")
	      case Typed(expr, tpt) => println("Typed(expr, tpt)")
	      case Import(expr, selectors) => println("Import(expr, selectors)")
	      case Template(parents, self, body) => println("Template(parents, self, body)")
	      case ClassDef(mods, name, tparams, impl) => println("ClassDef(mods, name, tparams, impl)")
	      case ModuleDef(mods, name, impl) => println("ModuleDef(mods, name, impl)")
	      case TypeDef(mods, name, tparams, rhs) => println("TypeDef(mods, name, tparams, rhs)")
	      case LabelDef(name, params, rhs) => println("LabelDef(name, params, rhs)")
	      case PackageDef(pid, stats) => println("PackageDef(pid, stats)")
	      case Annotated(annot, arg) => println("Annotated(annot, arg)")
	      case SingletonTypeTree(ref) => println("SingletonTypeTree(ref)")
	      case SelectFromTypeTree(qualifier, selector) => println("SelectFromTypeTree(qualifier, selector)")
	      case CompoundTypeTree(templ) => println("CompoundTypeTree(templ)")
	      case ExistentialTypeTree(tpt, whereClauses) => println("ExistentialTypeTree(tpt, whereClauses)")
	      case Return(expr) => println("Return(expr)")
	      case Alternative(trees) => println("Alternative(trees)")
	      case Star(elem) => println("Star(elem)") 
	      case UnApply(fun, args) => println("UnApply(fun, args)")
	      case ArrayValue(elemtpt, trees) => println("ArrayValue(elemtpt, trees)")
	      case ApplyDynamic(qual, args) => println("ApplyDynamic(qual, args)")
	      case ReferenceToBoxed(idt) => println("ReferenceToBoxed(idt)")
	      case _ => println("unknown")
	    }
    }
  }
    
  /* a new transformer is required to use the new tree transformation methods from Transform */
  def newTransformer(unit: CompilationUnit): MyTransformer = {
    // Transform calls this once per compilation unit, so each unit gets a fresh transformer with
    // an empty transformed map.
    new MyTransformer(unit)
  }
  
  class MyTransformer(unit: CompilationUnit) extends TypingTransformer(unit) {
  
    /**
     * Effect annotation domain
     */
    val domain: BiEffectDomain { val global: EffectChecker.this.global.type } = new {
      /* early definitions to avoid initialization order problems */
      val global: EffectChecker.this.global.type = EffectChecker.this.global
      
      // Each component domain uses the same early-definition pattern bound to this checker's
      // global, so its trees and symbols have the same path-dependent types as the checker's.
      val d1: ExceptionsDomain = new {
        val global: EffectChecker.this.global.type = EffectChecker.this.global
      } with ExceptionsDomain
      
      val d2: RefDomain = new {
        val global: EffectChecker.this.global.type = EffectChecker.this.global
      } with RefDomain
    } with BiEffectDomain
    
    val defaultXi = domain.lattice.default
  
    /**
     * checkEffect handles this node first, and super.transform then descends into the children of
     * the tree checkEffect returned, not those of the original tree.
     */
    override def transform(tree: Tree) = super.transform(checkEffect(tree))
    
    /**
     * Keys are the Typed trees already handled, so the Typed case builds and typechecks its extra
     * trees at most once per key.
     */
    var transformed = Map[Tree, Boolean]()
  
    def checkEffect(tree: Tree): Tree = {
      
      // A missing entry counts as false, so only trees the domain marked true are logged and
      // skipped.
      if (domain.dontCheck.getOrElse(tree, false)) {
        println(("NOT CHECKING ", tree))
      }
      else {      
        // Each message the domain returns becomes a compile error at this tree's position.
        val errors = domain.check(tree)
        errors.map(x => unit.error(tree.pos, x))
      }
      
      // Adjusting and insertHas run whether or not the tree was checked.
      domain.adjust(tree)
      
      // currentOwner is the enclosing symbol that TypingTransformer tracks, giving insertHas the
      // owner of code at this point.
      val hassed = domain.insertHas(tree, currentOwner)
      
      // Every case, Typed included, yields hassed as the replacement tree.
      tree match {
        
        case Block(stats, expr) => hassed
        
        case TypeDef(mods, name, tparams, rtpt) => hassed
  
        case DefDef(mods, name, tparams, vparamss, tpt, rhs) => hassed
  
        case Apply(_, _) => hassed
        
        case Typed(expr, tpt) => {
          if (!transformed.getOrElse(tree, false)) {
            
            transformed = transformed + (tree -> true)

            // reify builds this block as an expression tree at compile time instead of running it.
            val tt = reify {
              RuntimePrivileges.dyn.withValue(Set(scala.annotation.effects.read())) {
                println("1")
              }
            }
            
            // Takes the Predef module's symbol from a reified reference to it.
            val predefSymbol = reify{scala.Predef}.tree.symbol
            
            val x = global.Apply(global.Select(global.Ident(predefSymbol), global.newTermName("println")),
              List(global.Literal(global.Constant("2"))))
            
            // The println call runs first and the original Typed tree supplies the block's value.
            val y = global.Block(List(x), tree)
            
            // Both trees go through the compiler's global typer.
            global.typer.typed(y)
            global.typer.typed(tt.tree)
          }
          
          hassed
        }
        
        case _ => hassed
      }
    }
  }
}
