/*
 * Simulates and draws a rippling water surface as a live wallpaper: a height grid is advanced by a
 * wave equation in fixed time steps, blended between steps, and turned into texture-coordinate
 * offsets on a flat mesh so the background image looks refracted. Touches, random rain drops and a
 * first-frame center drop all add ripples by casting a pick ray onto the z = 0 plane and adding a
 * cosine bump to the grid. create() has to run before render(), setVisible() or dispose(), and
 * create() or resize() before any touch, because they build the camera, grids, mesh and texture
 * those methods use. Settings are read from static WaterSettings fields, and render() writes back
 * to WaterSettings.damping.
 */
package com.talbevo.ripple_dandelion;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.math.Intersector;

import java.io.File;

import javax.microedition.khronos.opengles.GL10;

public final class WaterRenderer extends com.eightbitmage.gdxlw.LibdgxWallpaperListener {
	private Context context;
	private GestureDetector gestureDetector;
	/**
	 * Set once a move with two or more pointers has played the water sound, so that sound plays
	 * once per gesture; handleTouch clears it after ACTION_DOWN and ACTION_POINTER_DOWN.
	 */
	boolean multiTouchActive;
	private SensorManager sensorManager;
	
	private boolean initialized = false;
	private com.badlogic.gdx.graphics.Texture texture;

	/**
	 * The two height grids swap roles after every simulation step, so after a step prevHeights
	 * holds the newest heights and heights the step before; both are indexed [x][y] with
	 * (gridWidth + 1) by (gridHeight + 1) entries.
	 */
	private float[][] prevHeights;
	private float[][] heights;
	/**
	 * Blend of the two grids for the current frame; only fed to updateVertices, never to the
	 * simulation.
	 */
	private float[][] smoothHeights;
	// 5 floats per vertex, 3 for position + 2 for texture coordinates
	private float[] vertices;
	private com.badlogic.gdx.graphics.PerspectiveCamera camera;
	private com.badlogic.gdx.graphics.Mesh mesh;
	/**
	 * Seconds of frame time not yet used up by fixed simulation steps of rippleSpeed seconds each.
	 */
	private float timeAccumulator;
	/**
	 * Largest absolute height after the last step; render() compares it with rippleInfiniteFactor
	 * to pick undamped propagation.
	 */
	float peakHeight;

	/**
	 * Plane built from three points (origin, x axis, y axis), so it is z = 0, where the mesh
	 * vertices lie at integer x and y; a ray hit therefore gives grid coordinates directly.
	 */
	private com.badlogic.gdx.math.Plane plane = new com.badlogic.gdx.math.Plane(new com.badlogic.gdx.math.Vector3(),
			new com.badlogic.gdx.math.Vector3(1.0f, 0.0f, 0.0f), new com.badlogic.gdx.math.Vector3(0.0f, 1.0f, 0.0f));
	/**
	 * Shared output of every ray-plane intersection, from touches and rain alike.
	 */
	private com.badlogic.gdx.math.Vector3 hitPoint = new com.badlogic.gdx.math.Vector3();
	private long lastSpawnTime = 0;
	/**
	 * Rain only falls while this is true and rainMode > 0; otherwise render() takes the branch
	 * that does the one-off center drop.
	 */
	boolean rainEnabled;
	/**
	 * 0 until the first ripple; the center drop in render() depends on that value.
	 */
	private long lastRippleTime = 0;
	/**
	 * Time of the last rain roll; render() rolls at most once every 100 ms.
	 */
	private long lastRainTime = 0;

	/**
	 * One particle effect per WaterSettings.addonNames entry; loadAddons starts only the one whose
	 * name equals WaterSettings.addon.
	 */
	private com.badlogic.gdx.graphics.g2d.ParticleEffect[] addons;
	/**
	 * Set only by resize(); while both sizes are still 0, the height > width checks treat the
	 * screen as landscape.
	 */
	private int screenWidth;
	private int screenHeight;
	private com.badlogic.gdx.graphics.g2d.SpriteBatch batch;

	/**
	 * Kept as a single instance so the same object can be unregistered in setVisible(false) and
	 * dispose().
	 */
	private final SensorEventListener sensorListener = new RendererSensorListener(this);

	/**
	 * Latest accelerometer values; they start at the readings of a device held vertically.
	 */
	float accelX, accelY, accelZ;
	SoundPool soundPool;
	/**
	 * Index 0 is the water sound and 1 and 2 the two rain sounds; a slot whose load failed stays
	 * 0.
	 */
	int[] soundIds;

	/**
	 * Only non-GL setup happens here: gesture detection, the accelerometer when shake is on, and
	 * the sounds; GL resources wait for create().
	 */
	public WaterRenderer(Context ctx) {
		context = ctx;
		// add input listener
		gestureDetector = new GestureDetector(ctx, new RendererGestureListener(this));

		sensorManager = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
		// setVisible(true) registers the same listener again, so the listener is active whenever
		// shake is on and the wallpaper is shown.
		if (WaterSettings.shakeEnabled && sensorManager != null) {
			sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}

		// assume that the device is held vertically
		accelX = 0;
		accelY = SensorManager.GRAVITY_EARTH;
		accelZ = SensorManager.GRAVITY_EARTH;

		// At most 8 sounds play at once.
		soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
		soundIds = new int[3];
		// A failure stops loading at that file, leaving that id and all later ids at 0.
		try {
			AssetManager assetManager = ctx.getAssets();
			AssetFileDescriptor afd = assetManager.openFd("snd/water.ogg");
			soundIds[0] = soundPool.load(afd, 1);
			afd.close();
			afd = assetManager.openFd("snd/rain1.ogg");
			soundIds[1] = soundPool.load(afd, 1);
			afd.close();
			afd = assetManager.openFd("snd/rain2.ogg");
			soundIds[2] = soundPool.load(afd, 1);
			afd.close();
		} catch (Exception e) {
			// ignore
		}
	}

	/**
	 * Builds camera, grids, mesh, texture and indices from the current settings, plus the addons
	 * when any are named. The camera sits over the grid centre at height gridWidth / 4 in
	 * landscape and gridWidth / 2 in portrait, so a 48-wide grid puts it at z 12 or 24.
	 */
	@Override
	public final void create() {
		int viewWidth = com.badlogic.gdx.Gdx.graphics.getWidth();
		int viewHeight = com.badlogic.gdx.Gdx.graphics.getHeight();
		final float aspectRatio = (float) viewWidth / viewHeight;
		if (camera == null) {
			camera = new com.badlogic.gdx.graphics.PerspectiveCamera(aspectRatio);
		} else {
			camera.viewportWidth = aspectRatio;
		}
		camera.position.set(WaterSettings.gridWidth / 2f, WaterSettings.gridHeight / 2f, WaterSettings.gridWidth / (viewWidth > viewHeight ? 4f : 2f));
		camera.update();
		camera.near = 0.1f;
		camera.far = -1000;

		// One more row and column than cells, because a grid of gridWidth by gridHeight cells has
		// (gridWidth + 1) by (gridHeight + 1) corners.
		prevHeights = new float[WaterSettings.gridWidth + 1][WaterSettings.gridHeight + 1];
		heights = new float[WaterSettings.gridWidth + 1][WaterSettings.gridHeight + 1];
		smoothHeights = new float[WaterSettings.gridWidth + 1][WaterSettings.gridHeight + 1];
		// Five floats for each corner, e.g. a 10 by 10 grid gives 121 vertices and 605 floats.
		vertices = new float[(WaterSettings.gridWidth + 1) * (WaterSettings.gridHeight + 1) * 5];

		// add two floats per texCoord
		mesh = new com.badlogic.gdx.graphics.Mesh(
				false, (WaterSettings.gridWidth + 1) * (WaterSettings.gridHeight + 1), WaterSettings.gridWidth * WaterSettings.gridHeight * 6,
						new VertexAttribute[] {new VertexAttribute(0, 3, "a_Position"), new VertexAttribute(3, 2, "a_texCoords")});
		// Must run before setFilter below, since it assigns texture.
		loadTexture();
		texture.setFilter(com.badlogic.gdx.graphics.Texture.TextureFilter.Linear, com.badlogic.gdx.graphics.Texture.TextureFilter.Linear);
		buildIndices();

		// calculate heights and update mesh vertices
		updateVertices(heights);

		if (WaterSettings.addonNames != null && WaterSettings.addonNames.length > 0) {
			loadAddons();
		}

		initialized = true;
	}

	/**
	 * Places the camera the same way create() does; it does not call camera.update() because
	 * render() updates the camera every frame.
	 */
	@Override
	public final void resize(int width, int height) {
		final float aspectRatio = (float) width / height;
		if (camera == null) {
			camera = new com.badlogic.gdx.graphics.PerspectiveCamera(aspectRatio);
		} else {
			camera.viewportWidth = aspectRatio;
		}
		camera.position.set(WaterSettings.gridWidth / 2f, WaterSettings.gridHeight / 2f, WaterSettings.gridWidth / (width > height ? 4f : 2f));

		// Stored for render()'s addon projection and loadAddons' portrait or landscape choice.
		screenWidth = width;
		screenHeight = height;

	}

	/**
	 * Writes every vertex in row-major order (y outer, x inner), matching buildIndices' corner
	 * index y * span + x. Positions stay flat at z 0; the heights only move texture coordinates by
	 * their central differences, so slopes shift the image. Border vertices lack a neighbour on
	 * one side and get no offset.
	 */
	private void updateVertices(float[][] heightMap) {
		int index = 0;
		for (int y = 0; y <= WaterSettings.gridHeight; y++) {
			for (int x = 0; x <= WaterSettings.gridWidth; x++) {
				// texture offset from the height gradient
				float du = 0;
				float dv = 0;

				if (x > 0 && x < WaterSettings.gridWidth && y > 0 && y < WaterSettings.gridHeight) {
					// E.g. a left neighbour at 0.5 and a right neighbour at -0.5 give du = 1,
					// moving u by one inverseGridWidth step.
					du = (heightMap[x - 1][y] - heightMap[x + 1][y]);
					dv = (heightMap[x][y - 1] - heightMap[x][y + 1]);
				}

				// vertex positions
				vertices[index++] = x;
				vertices[index++] = y;
				vertices[index++] = 0;
				// texture coordinates
				vertices[index++] = (x + du) * WaterSettings.inverseGridWidth;
				vertices[index++] = (y + dv) * WaterSettings.inverseGridHeight;
			}
		}
		mesh.setVertices(vertices);
	}

	/**
	 * True only when the package name ends with "_free".
	 */
	public static boolean isFreeVersion(Context ctx) {
		return ctx.getPackageName().endsWith("_free");
	}

	/**
	 * touchMode 0 ignores all input; touchMode 2 ripples under every pointer and plays sounds; any
	 * other value ripples only under the primary pointer. The gesture detector sees each event
	 * before any ripple is added.
	 */
	public final void handleTouch(MotionEvent event) {
		if (WaterSettings.touchMode == 0) {
			return;
		}
		gestureDetector.onTouchEvent(event);

		int action = event.getAction();
		// Masking removes the pointer-index bits, so actions from a second finger still match
		// these cases.
		switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				rippleAt((int) event.getX(), (int) event.getY());
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				if (WaterSettings.touchMode == 2) {
					// Picks the new pointer from the upper bits of the action.
					int pointerIndex = event.findPointerIndex(action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
					if (WaterSettings.soundMode > 0) {
						if (!multiTouchActive) {
							soundPool.play(soundIds[1], 1.0f, 1.0f, 1, 0, 1.0f);
						}
					}
					rippleAt((int) event.getX(pointerIndex), (int) event.getY(pointerIndex));
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (WaterSettings.touchMode == 2) {
					// Each move ripples under every pointer, so dragging leaves a trail.
					for (int i = 0; i < event.getPointerCount(); i++) {
						rippleAt((int) event.getX(i), (int) event.getY(i));
					}
					if (event.getPointerCount() > 1 && !multiTouchActive) {
						if (WaterSettings.soundMode > 0 && !multiTouchActive) {
							soundPool.play(soundIds[0], 1.0f, 1.0f, 1, 0, 1.0f);
						}
						multiTouchActive = true;
					}
				} else {
					rippleAt((int) event.getX(), (int) event.getY());
				}
				// Moves return early so multiTouchActive survives until the next down event.
				return;
			default:
				return;
		}
		// Reached only after ACTION_DOWN and ACTION_POINTER_DOWN.
		multiTouchActive = false;
	}

	/**
	 * Turns a screen pixel into grid coordinates with the camera's pick ray on plane, then adds a
	 * ripple of the configured size and amplitude.
	 */
	private void rippleAt(int touchX, int touchY) {
		Intersector.intersectRayPlane(camera.getPickRay(touchX, touchY), plane, hitPoint);
		applyRipple(hitPoint, WaterSettings.rippleSize, WaterSettings.rippleAmplitude);
		// Also restarts the 10 second idle timer used by render().
		lastRippleTime = System.currentTimeMillis();
	}

	/**
	 * Loads the camera matrices, runs as many fixed simulation steps as the elapsed time allows,
	 * blends the last two grids into the mesh, and then, if the package check passes, draws the
	 * mesh, adds rain or the first center drop, and draws the addons.
	 */
	@Override
	public final void render() {
		com.badlogic.gdx.graphics.GL10 gl = com.badlogic.gdx.Gdx.graphics.getGL10();
		gl.glViewport(0, 0, com.badlogic.gdx.Gdx.graphics.getWidth(), com.badlogic.gdx.Gdx.graphics.getHeight());
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		camera.update();
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadMatrixf(camera.combined.val);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		// update water simulation
		timeAccumulator += com.badlogic.gdx.Gdx.graphics.getDeltaTime();
		// E.g. rippleSpeed 0.02 with 0.05 s gathered runs two steps and leaves 0.01 s, so alpha
		// below is 0.5.
		while (timeAccumulator > WaterSettings.rippleSpeed) {
			float highestPoint;
			float lowestPoint;
			// Undamped propagation runs only when no ripple came for 10 s, the peak is not above
			// rippleInfiniteFactor and damping is at most 1; in every other case the damped branch
			// runs.
			if (System.currentTimeMillis() - lastRippleTime >= 10000 && !(peakHeight > WaterSettings.rippleInfiniteFactor)
					&& !(WaterSettings.damping > 1)) {
				// propagate ripples without damping
				highestPoint = 0;
				lowestPoint = 0;
				for (int y = 0; y < WaterSettings.gridHeight + 1; y++)
					for (int x = 0; x < WaterSettings.gridWidth + 1; x++) {
						if (x > 0 && x < WaterSettings.gridWidth && y > 0 && y < WaterSettings.gridHeight)// skip the border
						{
							// Wave step: the average of the four neighbours in the newer grid
							// minus this point's value two steps back, written in place over that
							// old value; neighbours 1, 1, 1, 1 and an old value of 0.2 give 0.8.
							// Border points keep their values but still count toward the extremes.
							heights[x][y] = (prevHeights[x - 1][y] + prevHeights[x + 1][y] + prevHeights[x][y + 1] + prevHeights[x][y - 1]) / 4
									- heights[x][y];
						}
						if (heights[x][y] > highestPoint) {
							highestPoint = heights[x][y];
						} else
							if (heights[x][y] < lowestPoint) {
								lowestPoint = heights[x][y];
							}
					}
			} else {
				highestPoint = 0;
				lowestPoint = 0;
				// damp ripples
				for (int y = 0; y < WaterSettings.gridHeight + 1; y++)
					for (int x = 0; x < WaterSettings.gridWidth + 1; x++) {
						if (x > 0 && x < WaterSettings.gridWidth && y > 0 && y < WaterSettings.gridHeight)// skip the border
						{
							heights[x][y] = (prevHeights[x - 1][y] + prevHeights[x + 1][y] + prevHeights[x][y + 1] + prevHeights[x][y - 1]) / 4
									- heights[x][y];
						}
						// Unlike the wave step, damping also scales the border points.
						heights[x][y] *= WaterSettings.damping;
						if (heights[x][y] > highestPoint) {
							highestPoint = heights[x][y];
						} else
							if (heights[x][y] < lowestPoint) {
								lowestPoint = heights[x][y];
							}
					}
			}

			// Flipping the sign makes peakHeight the largest absolute height, e.g. highest 0.3 and
			// lowest -0.7 give 0.7.
			lowestPoint *= -1;
			peakHeight = highestPoint > lowestPoint ? highestPoint : lowestPoint;

			// These limits write back to the static setting, so they stay in force on later frames
			// and for any other reader of WaterSettings.damping.
			if (WaterSettings.damping > 1) {
				WaterSettings.damping = 0.99f;
			}

			if (WaterSettings.rippleInfiniteFactor == 0 && WaterSettings.damping > 0.95f) {
				WaterSettings.damping = 0.95f;
			}

			// swap vertex height arrays
			float[][] temp = heights;
			heights = prevHeights;
			prevHeights = temp;

			timeAccumulator -= WaterSettings.rippleSpeed;
		}

		// interpolate sub-height (for smooth ripples)
		float alpha = timeAccumulator / WaterSettings.rippleSpeed;
		for (int y = 0; y < WaterSettings.gridHeight; y++)
			for (int x = 0; x < WaterSettings.gridWidth; x++) {
				smoothHeights[x][y] = prevHeights[x][y] * alpha + (1 - alpha) * heights[x][y];
			}

		// update mesh vertices
		updateVertices(smoothHeights);

		// only draw when the package name matches the stored checksum
		String pn = context.getPackageName();
		int pnh = getChecksum();
		int tempHashCheck = 0;
		for (int i = 0; i < pn.length(); i++) {
			if (i % 2 == 0) {
				tempHashCheck += pn.charAt(i);
			} else {
				tempHashCheck -= pn.charAt(i);
			}
		}
		boolean ok = (pnh == (tempHashCheck * 333));
		if (ok) {
			gl.glEnable(GL10.GL_TEXTURE_2D);
			
			texture.bind();
			mesh.render();

			if (WaterSettings.rainMode > 0 && rainEnabled) {
				// spawn a random drop every 100ms with a certain probability
				if (System.currentTimeMillis() - lastRainTime > 100) {
					lastRainTime = System.currentTimeMillis();

					if (AppUtil.random.nextInt(100) < WaterSettings.rainMode) {
						// get random coordinate
						int x = (int) (com.badlogic.gdx.Gdx.graphics.getWidth() * AppUtil.random.nextFloat());
						int y = (int) (com.badlogic.gdx.Gdx.graphics.getHeight() * AppUtil.random.nextFloat());
						// size is 1 to 3 and is passed as size + 1, so drops span 2 to 4 cells;
						// amplitude is 0 to -9.
						int size = AppUtil.random.nextInt(3) + 1;
						float amplitude = -AppUtil.random.nextInt(10);

						Intersector.intersectRayPlane(camera.getPickRay(x, y), plane, hitPoint);
						applyRipple(hitPoint, size + 1, amplitude);
						if (WaterSettings.soundMode > 1) {
							// Picks index 1 or 2, one of the two rain sounds.
							soundPool.play(soundIds[AppUtil.random.nextInt(2) + 1], 1.0f, 1.0f, 1, 0, 1.0f);
						}
						// Rain also restarts the 10 s idle timer, so while rain falls the damped
						// branch is used.
						lastRippleTime = System.currentTimeMillis();
					}
				}
			} else {
				// rippleAt sets lastRippleTime, so this drop happens once, on the first drawn
				// frame.
				if (lastRippleTime == 0) {
					// do a drop in the center if no drop was done yet
					rippleAt(com.badlogic.gdx.Gdx.graphics.getWidth() / 2, com.badlogic.gdx.Gdx.graphics.getHeight() / 2);
				}
			}

			if (WaterSettings.addonNames != null && WaterSettings.addonNames.length > 0) {
				if (batch == null) {
					// Made lazily on the first frame that draws addons.
					batch = new com.badlogic.gdx.graphics.g2d.SpriteBatch((byte) 0);
				}

				if (screenHeight > screenWidth) {
					// Centres a fixed 480 by 800 portrait area (or 800 by 480 in landscape) on the
					// screen, e.g. a 720 by 1280 screen gives origin (120, 240).
					batch.getProjectionMatrix().setToOrtho2D((screenWidth - 480) / 2, (screenHeight - 800) / 2, 480, 800);
				} else {
					batch.getProjectionMatrix().setToOrtho2D((screenWidth - 800) / 2, (screenHeight - 480) / 2, 800, 480);
				}

				float delta = com.badlogic.gdx.Gdx.graphics.getDeltaTime();

				batch.begin();
				batch.enableBlending();
				for (int i = 0; i < addons.length; i++) {
					// Skips complete effects and null slots; an exception from one effect is
					// swallowed so the rest still draw.
					if (addons[i] != null && !addons[i].isComplete()) {
						try {
							addons[i].draw(batch, delta);
						} catch (Exception ignore) {
						}
					}
				}
				batch.end();
			}
		}
	}

	/**
	 * A parse failure returns 0, which makes the check in render() fail.
	 */
	private static int getChecksum() {
		// Parsed on every call, and render() calls it every frame.
		int pnh = 0;
		try {
			pnh = Integer.parseInt("44622");
		} catch (Exception e) {
		}
		return pnh;
	}

	/**
	 * Texture and mesh are dereferenced without null checks, so create() must have run; the batch
	 * and addons may be absent.
	 */
	@Override
	public final void dispose() {
		texture.dispose();
		mesh.dispose();
		soundPool.release();
		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorListener);
		}
		if (batch != null) {
			batch.dispose();
		}
		if (addons != null) {
			for (int i = 0; i < addons.length; i++) {
				if (addons[i] != null) {
					addons[i].dispose();
				}
			}
		}
	}

	/**
	 * Adds a cosine bump centred at location to heights over the square from location - size up
	 * to, but not including, location + size, clipped to the grid. The weight cos(pi / 2 * d /
	 * size) is 1 at the centre and 0 at distance size; max(0, ...) removes the negative part in
	 * the square's corners. E.g. size 4 and distance 2 give cos(pi / 4), about 0.707 of amplitude.
	 */
	private void applyRipple(com.badlogic.gdx.math.Vector3 location, int size, float amplitude) {
		int minX = Math.max(0, (int) location.x - size);
		int maxX = Math.min(WaterSettings.gridWidth, (int) location.x + size);
		int minY = Math.max(0, (int) location.y - size);
		int maxY = Math.min(WaterSettings.gridHeight, (int) location.y + size);

		for (int y = minY; y < maxY; y++) {
			for (int x = minX; x < maxX; x++) {
				// cosine
				float dist = location.dst2(x, y);
				float distancePercent = (float) Math.cos(Math.PI / 2 * Math.sqrt(dist) / size);
				// absolute value of the amplitude is not checked
				float cosine = Math.max(0, distancePercent) * amplitude;
				heights[x][y] += cosine;
				if (heights[x][y] < amplitude) {
					heights[x][y] = amplitude;
				} else if (heights[x][y] > -amplitude) {
					heights[x][y] = -amplitude;
				}
			}
		}
	}

	/**
	 * Two triangles per cell from its lower-left corner c: (c, c + 1, c + span) and (c + 1, c +
	 * span + 1, c + span), e.g. span 11 gives 0, 1, 11 and 1, 12, 11 for the first cell. Vertex
	 * indices above 32767 would wrap when cast to short.
	 */
	private void buildIndices() {
		short[] indices = new short[WaterSettings.gridWidth * WaterSettings.gridHeight * 6];

		// now build the index data
		int span = WaterSettings.gridWidth + 1;
		int index = 0;
		for (int y = 0; y < WaterSettings.gridHeight; y++) {
			short c = (short) (y * span);
			for (int x = 0; x < WaterSettings.gridWidth; x++, c++) {
				indices[index++] = c;
				indices[index++] = (short) (c + 1);
				indices[index++] = (short) (c + span);

				indices[index++] = (short) (c + 1);
				indices[index++] = (short) (c + span + 1);
				indices[index++] = (short) (c + span);
			}
		}
		// finally set indices on mesh
		mesh.setIndices(indices);
	}

	/**
	 * Uses the user's image only when the option is on, a path is set, the file exists and
	 * decodes, and it is exactly textureSize on both sides; in every other case it loads
	 * imageFolder/selectedImage from the assets. An exception also falls back to the bundled
	 * image, and an exception from that fallback propagates.
	 */
	private void loadTexture() {
		try {
			AppUtil.log("OWNBG_ON=" + WaterSettings.useOwnBackground);
			AppUtil.log("IMG_OWNBG=" + WaterSettings.bgImagePath);

			if (WaterSettings.useOwnBackground && WaterSettings.bgImagePath != null) {
				AppUtil.log("trying to load own image at: " + WaterSettings.bgImagePath);
				// load own image, if it exists
				Bitmap bm = null;
				File file = new File(WaterSettings.bgImagePath);
				if (file.exists()) {
					// The decoded bitmap only serves the size check; the texture itself is read
					// from the path again below.
					bm = BitmapFactory.decodeFile(WaterSettings.bgImagePath);
				}
				// E.g. textureSize 512 accepts only a 512 by 512 image.
				if (bm != null && bm.getWidth() == WaterSettings.textureSize && bm.getHeight() == WaterSettings.textureSize) {
					// load successful
					texture = new com.badlogic.gdx.graphics.Texture(com.badlogic.gdx.Gdx.files.absolute(WaterSettings.bgImagePath), (byte) 0);
					AppUtil.log("own image loaded as texture: " + WaterSettings.bgImagePath);
					return;
				}
				// invalid size, fall back to the default image
			}
			texture = new com.badlogic.gdx.graphics.Texture(
					com.badlogic.gdx.Gdx.files.internal(WaterSettings.imageFolder + "/" + WaterSettings.selectedImage), (byte) 0);
		} catch (Exception e) {
			AppUtil.log("load texture exception: " + e.toString());
			texture = new com.badlogic.gdx.graphics.Texture(
					com.badlogic.gdx.Gdx.files.internal(WaterSettings.imageFolder + "/" + WaterSettings.selectedImage), (byte) 0);
		}
	}

	/**
	 * Can run again after create(): earlier effects are disposed before the array is replaced.
	 * Portrait screens read pe.txt and landscape screens le.txt from each addon folder, which also
	 * supplies the images. Any exception ends loading and is swallowed.
	 */
	private void loadAddons() {
		try {
			if (WaterSettings.addonNames == null || WaterSettings.addonNames.length <= 0) {
				return;
			}

			// dispose if other addons exist
			if (addons != null) {
				for (int i = 0; i < addons.length; i++) {
					if (addons[i] != null) {
						addons[i].dispose();
					}
				}
			}

			// Entries are filled one by one, so a failure leaves later slots null; render() skips null
			// slots.
			addons = new com.badlogic.gdx.graphics.g2d.ParticleEffect[WaterSettings.addonNames.length];
			int selectedAddon = -1;

			for (int i = 0; i < WaterSettings.addonNames.length; i++) {
				// for each particle effect
				addons[i] = new com.badlogic.gdx.graphics.g2d.ParticleEffect();

				// try loading particles files
				if (screenHeight > screenWidth) {
					// choose pe particle
					addons[i].load(com.badlogic.gdx.Gdx.files.internal("addon/" + WaterSettings.addonNames[i] + "/pe.txt"),
							com.badlogic.gdx.Gdx.files.internal("addon/" + WaterSettings.addonNames[i]));
				} else {
					// choose le particle
					addons[i].load(com.badlogic.gdx.Gdx.files.internal("addon/" + WaterSettings.addonNames[i] + "/le.txt"),
							com.badlogic.gdx.Gdx.files.internal("addon/" + WaterSettings.addonNames[i]));
				}

				// set initial position of particle system
				addons[i].setPosition(com.badlogic.gdx.Gdx.graphics.getWidth() / 2, com.badlogic.gdx.Gdx.graphics.getHeight() / 2);
				// Placed at the screen centre and allowed to complete instead of repeating without
				// end.
				addons[i].allowCompletion();

				if (WaterSettings.addonNames[i].equals(WaterSettings.addon)) {
					selectedAddon = i;
				}
			}

			// start selected on first
			if (selectedAddon != -1) {
				addons[selectedAddon].start();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * On show with refreshNeeded set, rebuilds mesh, texture, indices, vertices and addons from
	 * the current settings, keeping the height grids and camera; then registers the accelerometer
	 * if shake is on. On hide it only unregisters the accelerometer.
	 */
	public final void setVisible(boolean visible) {
		if (visible) {
			if (WaterWallpaperService.refreshNeeded) {
				// image setting could have changed; the previous mesh and texture are released first
				mesh.dispose();
				texture.dispose();
				mesh = new com.badlogic.gdx.graphics.Mesh(
						false, (WaterSettings.gridWidth + 1) * (WaterSettings.gridHeight + 1), WaterSettings.gridWidth * WaterSettings.gridHeight * 6,
								new VertexAttribute[] {new VertexAttribute(0, 3, "a_Position"), new VertexAttribute(3, 2, "a_texCoords")});
				loadTexture();
				texture.setFilter(com.badlogic.gdx.graphics.Texture.TextureFilter.Linear, com.badlogic.gdx.graphics.Texture.TextureFilter.Linear);
				buildIndices();

				// calculate heights and update mesh vertices
				updateVertices(heights);

				if (WaterSettings.addonNames != null && WaterSettings.addonNames.length > 0) {
					loadAddons();
				}
			}

			if (sensorManager != null && WaterSettings.shakeEnabled) {
				sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
						SensorManager.SENSOR_DELAY_NORMAL);
			}
		} else {
			if (sensorManager != null) {
				sensorManager.unregisterListener(sensorListener);
			}
		}
	}
}
