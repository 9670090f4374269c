/*
 * Marks an object that can report through isDead that it is dead.
 */
package com.cyvotia.app400500.cache;

public interface ISuicidal {
	
	public boolean isDead();
}
