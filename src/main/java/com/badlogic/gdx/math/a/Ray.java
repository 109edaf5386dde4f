package com.badlogic.gdx.math.a;

import com.badlogic.gdx.math.i;

import java.io.Serializable;

public final class Ray implements Serializable {
   public final i origin = new i();

   public final i direction = new i();

   private static i tmp = new i();

   /**
    * Both fields are final, so the constructor works through calls on these instances and never
    * reassigns them.
    */
   public Ray (i start, i end) {
      this.origin.a(start);
      this.direction.a(end).c();
   }
  
	@Override
	public final String toString() {
		return "ray [" + origin + ":" + direction + "]";
	}
}
