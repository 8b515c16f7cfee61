import scala.tools.nsc.Global

trait TypeCheckerPlugin {
  val global: Global
  import global._
    import analyzer._

    object annotChecker extends AnnotationChecker {
      /** Check annotations for conformance; every pair of types is accepted. */
      def annotationsConform(tpe1: Type, tpe2: Type): Boolean = {
        true
      }
    }

    object typerPlugin extends AnalyzerPlugin

    // Both registrations run during trait initialisation, so global must already be set by then.
    global.addAnnotationChecker(annotChecker)
    global.analyzer.addAnalyzerPlugin(typerPlugin)

}
