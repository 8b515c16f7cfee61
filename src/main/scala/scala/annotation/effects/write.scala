package scala.annotation.effects

import scala.annotation.Annotation

/**
 *  A method annotated as <code>write</code> may write a reference.
 */
case class write() extends Annotation with Effect
