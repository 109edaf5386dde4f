package com.badlogic.gdx;

/**
 * Stand-in for the engine's statics: the graphics and the files of the running application.
 */
public final class Gdx {
	public static Graphics graphics;
	public static Files files;
}
