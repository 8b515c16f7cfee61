package scala.annotation.effects

import scala.annotation.Annotation

/**
 *  Marks an effect that may also hold effects not written down.
 */
class unknown extends Annotation with Effect
