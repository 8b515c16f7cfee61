/*
 * Builds a compiler in process and checks three debugging helpers: DeltaFunction over read, write,
 * read applied to read must print true, false, true; PrintXTreeCreator must build println("X");
 * UnitTypeCreator must give Unit.
 */
import java.io.ByteArrayOutputStream

import org.junit.Assert._
import org.junit.Test

import scala.annotation.effects._
import scala.tools.nsc.{Global, Settings}

class DebugHelpersTest {
  @Test def helpersPrintAndBuild(): Unit = {
    val settings = new Settings
    settings.usejavacp.value = true
    val global = new Global(settings)
    new global.Run
    val checker = new EffectChecker(new EffectsPlugin(global), global)
    // Early definitions set global before the RefDomain body runs, so its members use this
    // compiler.
    val domain = new { val global: checker.global.type = checker.global } with RefDomain

    val out = new ByteArrayOutputStream
    Console.withOut(out) { new DeltaFunction(domain)(List(read(), write(), read()))(read()) }
    assertEquals("true\nfalse\ntrue\n", out.toString)

    val tree = global.Expr[Unit](global.rootMirror, new PrintXTreeCreator(checker)).tree
    assertEquals("Apply(Select(Ident(scala.Predef), TermName(\"println\")), List(Literal(Constant(\"X\"))))", global.showRaw(tree))
    val tpe = global.TypeTag[Unit](global.rootMirror, new UnitTypeCreator(checker)).tpe
    assertTrue(tpe =:= global.definitions.UnitTpe)
  }
}
