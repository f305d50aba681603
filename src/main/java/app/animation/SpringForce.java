/*
 * Computes a damped spring's position and velocity in closed form, relative to finalPosition.
 * naturalFrequency defaults to sqrt(1500), about 38.73 rad/s, and dampingRatio defaults to 0.5.
 * The first update call derives the roots or the damped frequency from the current ratio and
 * caches them. Later calls reuse the cache, so changing the ratio or frequency afterwards only
 * takes effect once initialized is cleared. Every call returns the same Point2, overwritten in
 * place.
 */
package app.animation;

public final class SpringForce {

  public double dampingRatio;
  public double naturalFrequency;
  /**
   * Becomes true after update caches the roots; while it stays true they are never recomputed.
   */
  public boolean initialized;
  /**
   * Exponents -ratio*frequency plus or minus frequency*sqrt(ratio^2-1); used only when
   * dampingRatio exceeds 1.
   */
  public double positiveRoot;
  public double negativeRoot;
  /**
   * frequency*sqrt(1-ratio^2); with the defaults this is about 0.866*38.73, or 33.54 rad/s.
   */
  public double dampedFrequency;
  /**
   * Double.MAX_VALUE marks the target as unset, and update throws until a real value is assigned.
   */
  public double finalPosition;
  public double startVelocity;
  public double startPosition;
  /**
   * Reused result object; callers must copy x and y before the next update call.
   */
  public final Point2 output;

  public SpringForce() {
    naturalFrequency = Math.sqrt(1500.0);
    dampingRatio = 0.5;
    initialized = false;
    finalPosition = Double.MAX_VALUE;
    output = new Point2();
  }

  /**
   * Sets the target directly, so update can run without any further setup.
   */
  public SpringForce(float value) {
    naturalFrequency = Math.sqrt(1500.0);
    dampingRatio = 0.5;
    initialized = false;
    output = new Point2();
    finalPosition = value;
  }

  // Position (x) and velocity (y) of the spring after the elapsed time, starting from the given state.
  public final Point2 update(double value, double velocity, long elapsedMillis) {
    if (!initialized) {
      if (finalPosition == Double.MAX_VALUE)
        throw new IllegalStateException("Error: Final position of the spring must be set before the animation starts");
      double ratio = dampingRatio;
      if (ratio > 1.0) {
        double frequency = naturalFrequency;
        // Example: with a ratio of 2 and a frequency of 10, positiveRoot is 17.32-20, about -2.68,
        // and negativeRoot is about -37.32.
        positiveRoot = Math.sqrt(ratio * ratio - 1.0) * frequency + -ratio * frequency;
        negativeRoot = -ratio * frequency - Math.sqrt(ratio * ratio - 1.0) * frequency;
      }
      else if (ratio >= 0.0 && ratio < 1.0) {
        dampedFrequency = Math.sqrt(1.0 - ratio * ratio) * naturalFrequency;
      }
      initialized = true;
    }
    // The solution works in seconds and in displacement from the target; the target is added back
    // at the end.
    double seconds = elapsedMillis / 1000.0;
    double displacement = value - finalPosition;
    double ratio = dampingRatio;
    double currentValue;
    double currentVelocity;
    if (ratio > 1.0) {
      // Overdamped
      double negative = negativeRoot;
      // These solve A+B=displacement and A*negativeRoot+B*positiveRoot=velocity, so at t=0 the
      // curve matches the given position and velocity.
      double coeffB = (negative * displacement - velocity) / (negative - positiveRoot);
      double coeffA = displacement - coeffB;
      double negativeTerm = Math.pow(2.718281828459045, negative * seconds) * coeffA;
      currentValue = Math.pow(2.718281828459045, positiveRoot * seconds) * coeffB + negativeTerm;
      double negativeSlope = Math.pow(2.718281828459045, negativeRoot * seconds) * (coeffA * negativeRoot);
      double positive = positiveRoot;
      currentVelocity = Math.pow(2.718281828459045, positive * seconds) * (coeffB * positive) + negativeSlope;
    }
    else if (ratio == 1.0) {
      // Critically damped
      double frequency = naturalFrequency;
      // Critically damped only when the ratio is exactly 1.0;
      // x=(d+(frequency*d+v)t)e^(-frequency*t), and velocity is coeffB*e^(-frequency*t) minus
      // frequency times x.
      double coeffB = frequency * displacement + velocity;
      double linear = coeffB * seconds + displacement;
      currentValue = Math.pow(2.718281828459045, -frequency * seconds) * linear;
      double decayed = Math.pow(2.718281828459045, -naturalFrequency * seconds) * linear;
      double negativeFrequency = -naturalFrequency;
      currentVelocity = Math.pow(2.718281828459045, negativeFrequency * seconds) * coeffB + decayed * negativeFrequency;
    }
    else {
      // Underdamped
      double inverse = 1.0 / dampedFrequency;
      double frequency = naturalFrequency;
      // x=e^(-ratio*frequency*t)(d*cos+sinCoeff*sin); at t=0 the velocity below reduces to
      // sinCoeff*dampedFrequency-ratio*frequency*d, which equals the input velocity.
      double sinCoeff = (ratio * frequency * displacement + velocity) * inverse;
      double decay = Math.pow(2.718281828459045, -ratio * frequency * seconds);
      double cosTerm = Math.cos(dampedFrequency * seconds) * displacement;
      currentValue = (Math.sin(dampedFrequency * seconds) * sinCoeff + cosTerm) * decay;
      double frequency1 = naturalFrequency;
      double ratio1 = dampingRatio;
      double decay1 = Math.pow(2.718281828459045, -ratio1 * frequency1 * seconds);
      double damped = dampedFrequency;
      double sinTerm = Math.sin(damped * seconds) * (-damped * displacement);
      double damped1 = dampedFrequency;
      currentVelocity = (Math.cos(damped1 * seconds) * (sinCoeff * damped1) + sinTerm) * decay1 + -frequency1 * currentValue * ratio1;
    }
    Point2 output = this.output;
    // Position is returned as an absolute value; both results are narrowed to float.
    output.x = (float) (currentValue + finalPosition);
    output.y = (float) currentVelocity;
    return output;
  }
}
