package scala.annotation.effects

import scala.annotation.Annotation

/**
 *  A method annotated as <code>alloc</code> may allocate a reference.
 */
case class alloc() extends Annotation with Effect
