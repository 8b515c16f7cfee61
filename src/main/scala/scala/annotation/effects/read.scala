package scala.annotation.effects

import scala.annotation.Annotation

/**
 *  A method annotated as <code>read</code> may read a reference.
 */
case class read() extends Annotation with Effect
