package scala.annotation.effects

import scala.annotation.Annotation

/**
 *  A method annotated as <code>emptyRef</code> has no reference effect.
 */
class emptyRef extends Annotation with Effect
