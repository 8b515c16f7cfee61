package scala.annotation.effects

import scala.annotation.Annotation

/**
 *  A method annotated as <code>throws[T]</code> may throw exceptions of type T.
 */
class throws[T] extends Annotation with Effect
