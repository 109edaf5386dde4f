/*
 * Holds a ray as an origin and a unit-length direction, with a text form of both for printing.
 */
package com.badlogic.gdx.math.collision;

import com.badlogic.gdx.math.Vector3;

import java.io.Serializable;

public final class Ray implements Serializable {
   public final Vector3 origin = new Vector3();

   public final Vector3 direction = new Vector3();

   private static Vector3 tmp = new Vector3();

   public Ray (Vector3 start, Vector3 end) {
      this.origin.set(start);
      // The second argument is used as a direction, not an end point: it is copied and scaled to
      // length 1.
      this.direction.set(end).nor();
   }
  
	@Override
	public final String toString() {
		return "ray [" + origin + ":" + direction + "]";
	}
}
