/*
 * Compiles a source string with scalac and the built plugin, and returns the error lines and
 * messages with the directory of class files.
 */
import java.io.File
import java.nio.file.Files

import scala.reflect.internal.util.BatchSourceFile
import scala.tools.nsc.{Global, Settings}
import scala.tools.nsc.reporters.StoreReporter

/**
 * Compiles a source with the plugin loaded from the built classes, as users load it.
 */
object PluginCompiler {
  def compile(code: String): (List[(Int, String)], File) = {
    val out = Files.createTempDirectory("effects").toFile
    val settings = new Settings
    // -Xplugin-require aborts the compile if the plugin does not load, so a test cannot pass
    // unchecked.
    settings.processArgumentString("-usejavacp -Xplugin:target/classes -Xplugin-require:effects -d " + out)
    val reporter = new StoreReporter
    val global = new Global(settings, reporter)
    new global.Run().compileSources(List(new BatchSourceFile("Test.scala", code)))
    (reporter.infos.toList.filter(_.severity == reporter.ERROR).map(i => (i.pos.line, i.msg)), out)
  }
}
