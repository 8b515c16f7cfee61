package scala.annotation.effects

/**
 *  Marks an annotation as an effect that a method may have.
 */
trait Effect
