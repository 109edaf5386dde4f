/*
 * Robolectric tests of the live wallpaper service, its engine and its renderer. Each test binds
 * the service and resets the shared refresh flag and damping. start() then acts as the wallpaper
 * host: it creates an engine, gives it a host object, sizes its surface to 720x1280, makes it
 * visible, and reads the renderer out by reflection. Tests change preferences the way the settings
 * screen does, advance the main looper to run frames, send touches and sensor events, and inspect
 * the renderer's private grid, mesh, texture and played sounds.
 */
package com.talbevo.ripple_dandelion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
	private WaterWallpaperService service;
	private SharedPreferences prefs;
	private WaterWallpaperEngine engine;
	private Object host;
	private WaterRenderer renderer;
	private NotificationManager notifications;

	@Before
	public void bind() {
		service = Robolectric.setupService(WaterWallpaperService.class);
		prefs = service.getSharedPreferences("ffwater", Context.MODE_PRIVATE);
		notifications = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		// refreshNeeded and damping are static and shared with the code under test, so each test
		// starts from the idle state: no refresh pending and damping 0.99.
		WaterWallpaperService.refreshNeeded = false;
		WaterSettings.damping = 0.99f;
	}

	/** The wallpaper host's part: create the engine, size its surface and show it. */
	private void start() throws Exception {
		engine = (WaterWallpaperEngine) service.onCreateEngine();
		// The engine later reads its host wrapper; the preview tests set mIsPreview on it. The
		// wrapper is allocated through sun.misc.Unsafe without running a constructor, which leaves
		// every field null, zero or false.
		Class<?> unsafe = Class.forName("sun.misc.Unsafe");
		Field theUnsafe = unsafe.getDeclaredField("theUnsafe");
		theUnsafe.setAccessible(true);
		host = unsafe.getMethod("allocateInstance", Class.class).invoke(theUnsafe.get(null),
		        Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper"));
		ReflectionHelpers.setField(engine, "mIWallpaperEngine", host);
		// Both calls receive a null holder and the surface format 0; only the 720x1280 size
		// matters to these tests.
		engine.onCreate(null);
		engine.onSurfaceChanged(null, 0, 720, 1280);
		engine.onVisibilityChanged(true);
		// The renderer is a private engine field and is read only after the calls above.
		renderer = ReflectionHelpers.getField(engine, "renderer");
	}

	/** A change made on the settings screen, reloaded as it reloads it. */
	private void set(String key, Object value) {
		SharedPreferences.Editor editor = prefs.edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			editor.putString(key, (String) value);
		}
		editor.commit();
		// Passing the key reloads only that one setting, as the settings screen does, so other
		// static fields keep their values.
		WaterSettings.loadSettings(prefs, service, key);
	}

	private static void frames(long millis) {
		// Advances the main looper's clock by the given span and runs all work that falls due
		// within it, which is how tests let the renderer run its frames.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private void touch(int action, float x, float y) {
		// A single pointer, with down time and event time both 0 and no meta state.
		engine.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private void secondFinger(float x, float y) {
		// Pointer 0 keeps id 0 at (360, 1200), while pointer 1, with id 1, goes down at (x, y).
		MotionEvent.PointerProperties[] properties = { new MotionEvent.PointerProperties(),
		        new MotionEvent.PointerProperties() };
		properties[1].id = 1;
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		coords[0].x = 360;
		coords[0].y = 1200;
		coords[1].x = x;
		coords[1].y = y;
		// The pointer index is shifted into the action's index bits, giving ACTION_POINTER_DOWN
		// for pointer 1. The later arguments set meta and button state to 0, precision to 1, and
		// device, edge flags, source and flags to 0.
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN
		        | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private float[][] heights() {
		return ReflectionHelpers.getField(renderer, "heights");
	}

	/** The sum of |height| over a box of the grid. */
	private float water(int minX, int maxX, int minY, int maxY) {
		float[][] heights = heights();
		float[][] prev = ReflectionHelpers.getField(renderer, "prevHeights");
		float sum = 0;
		for (int x = minX; x <= maxX; x++) {
			for (int y = minY; y <= maxY; y++) {
				// Both the current and the previous height arrays are summed, so a box counts as
				// wet if either holds a wave. Bounds are inclusive, so 0 to 100 covers the whole
				// 101x101 grid.
				sum += Math.abs(heights[x][y]) + Math.abs(prev[x][y]);
			}
		}
		return sum;
	}

	private Bitmap texture() {
		// Two reflection steps: the renderer's texture, then that texture's bitmap.
		return ReflectionHelpers.getField(ReflectionHelpers.getField(renderer, "texture"), "bitmap");
	}

	private List<?> playedSounds() {
		// The list of sounds the shadowed SoundPool recorded as played.
		return ReflectionHelpers.getField(shadowOf(renderer.soundPool), "playedSounds");
	}

	private void writeBackground(int size) throws Exception {
		// A square bg.jpg of the given side, written to the service's files, where the
		// own-background option loads it from.
		FileOutputStream out = service.openFileOutput("bg.jpg", 0);
		Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		out.close();
	}

	@Test
	public void engineRunsTheRendererAndDestroyCancelsTheNotification() throws Exception {
		start();
		assertTrue(renderer != null);
		// The visible engine has posted exactly one notification, and the service's destroy
		// removes it.
		assertEquals(1, shadowOf(notifications).size());
		service.onDestroy();
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void firstSurfaceBuildsTheSceneAndResizeKeepsTheAspect() throws Exception {
		set("useownbg", true);
		writeBackground(512);
		start();
		// The 512-pixel bg.jpg still gives a texture 128 wide, whereas the visibility test's
		// 1024-pixel file is used at full size.
		assertEquals(128, texture().getWidth());
		short[] indices = ReflectionHelpers.getField(ReflectionHelpers.getField(renderer, "mesh"), "indices");
		// 100x100 quads times two triangles times three indices gives 60000. The first quad's
		// third index is 101, the vertex one row on in a grid that is 101 vertices wide.
		assertEquals(60000, indices.length);
		assertEquals(101, indices[2]);
		float[] vertices = ReflectionHelpers.getField(renderer, "vertices");
		// With five floats per vertex, index 5 starts the second vertex, whose first value is 1.
		assertEquals(1f, vertices[5], 0);
		com.badlogic.gdx.graphics.g2d.ParticleEffect[] addons = ReflectionHelpers.getField(renderer, "addons");
		// Only the selected add-on, dandelion by default, is still running its effect; the other
		// effect is complete.
		assertFalse(addons[0].isComplete());
		assertTrue(addons[1].isComplete());

		// Turning the surface to 1280x720 sets the viewport width to the aspect ratio 1280/720,
		// about 1.78, while the camera stays at z 25.
		engine.onSurfaceChanged(null, 0, 1280, 720);
		com.badlogic.gdx.graphics.PerspectiveCamera camera = ReflectionHelpers.getField(renderer, "camera");
		assertEquals(1280 / 720f, camera.viewportWidth, 1e-6);
		assertEquals(25f, camera.position.z, 0);
	}

	@Test
	public void framesSimulateTheWaterButTheChecksumKeepsThisBuildFromDrawing() throws Exception {
		start();
		frames(500);
		// After half a second of frames with no touch, the grid is still flat.
		assertEquals(0, water(0, 100, 0, 100), 0);
		touch(MotionEvent.ACTION_DOWN, 360, 640);
		// Right after the touch the box is still flat: the ripple only shows up once later frames
		// have run.
		assertEquals(0, water(40, 45, 40, 60), 0);
		frames(500);
		assertTrue(water(40, 45, 40, 60) > 0);
		float[] vertices = ReflectionHelpers.getField(renderer, "vertices");
		boolean shifted = false;
		for (int v = 0; v < vertices.length; v += 5) {
			// When the water is flat, each vertex's value at offset 3 equals its x times
			// inverseGridWidth, so any difference shows that the waves moved it.
			shifted |= vertices[v + 3] != vertices[v] * WaterSettings.inverseGridWidth;
		}
		assertTrue(shifted);
		// The touch played no sound under the sound setting the test leaves in place.
		assertEquals(0, playedSounds().size());
	}

	/** One step from a single raised cell, read one cell beside it. */
	private float step() {
		float[][] prev = ReflectionHelpers.getField(renderer, "prevHeights");
		for (int x = 0; x <= 100; x++) {
			for (int y = 0; y <= 100; y++) {
				// The chained assignment clears the same cell in both arrays.
				prev[x][y] = heights()[x][y] = 0;
			}
		}
		prev[50][50] = 1;
		// With the accumulator at 0 and a frame delta of 0.08 s, the expected results below assume
		// render() makes exactly one simulation step.
		ReflectionHelpers.setField(renderer, "timeAccumulator", 0f);
		Gdx.graphics.deltaTime = 0.08f;
		renderer.render();
		// Undamped, the cell beside the raised one reads 0.25.
		return ReflectionHelpers.<float[][]>getField(renderer, "prevHeights")[49][50];
	}

	@Test
	public void stepsAreUndampedWhenIdleDampedAfterARippleAndStrongerOnceAboveOne() throws Exception {
		start();
		// No ripple has happened yet, so the step is undamped.
		assertEquals(0.25f, step(), 1e-6);
		ReflectionHelpers.setField(renderer, "lastRippleTime", System.currentTimeMillis());
		// A ripple made just now brings in the 0.99 damping: 0.25 × 0.99 = 0.2475.
		assertEquals(0.25f * 0.99f, step(), 1e-6);
		WaterSettings.damping = 1.1f;
		// A damping of 1.1, the value a shake sets, gives 0.275, and after this one step damping
		// is back to 0.99.
		assertEquals(0.25f * 1.1f, step(), 1e-6);
		assertEquals(0.99f, WaterSettings.damping, 0);
		set("rippleinfinite", false);
		// With rippleinfinite off, the next step sets damping to 0.95.
		step();
		assertEquals(0.95f, WaterSettings.damping, 0);
	}

	@Test
	public void ripplesAreClippedAtTheGridsEdges() throws Exception {
		start();
		for (float corner : new float[] { 0, 100 }) {
			// Radius 3 and strength -30 at corners (0,0) and (100,100) of the 101x101 grid.
			ReflectionHelpers.callInstanceMethod(renderer, "applyRipple",
			        ClassParameter.from(Vector3.class, new Vector3(corner, corner, 0)), ClassParameter.from(int.class, 3),
			        ClassParameter.from(float.class, -30f));
		}
		assertEquals(-30f, heights()[0][0], 0);
		assertNotEquals(0f, heights()[2][2], 0);
		// At the near corner, (3,0) stays 0 while (2,2) changes, so radius 3 reaches offsets below
		// 3. At the far corner, (99,99) changes but (100,100) stays 0.
		assertEquals(0f, heights()[3][0], 0);
		assertNotEquals(0f, heights()[99][99], 0);
		assertEquals(0f, heights()[100][100], 0);
	}

	@Test
	public void touchesRippleWhereTheFingersAreByTouchMode() throws Exception {
		start();
		touch(MotionEvent.ACTION_DOWN, 100, 200);
		// A touch at (100, 200) wets only the box x 25–45, y 60–90, since the whole grid's sum
		// equals the sum of that box.
		assertTrue(water(25, 45, 60, 90) > 0);
		assertEquals(water(0, 100, 0, 100), water(25, 45, 60, 90), 0);

		set("touch", "1");
		// In touch mode 1, a second finger at (600, 200) adds no ripple under it.
		secondFinger(600, 200);
		assertEquals(0, water(55, 75, 60, 90), 0);
		set("touch", "2");
		set("sound", "1");
		// In touch mode 2 the second finger does ripple, and with sound set to 1 it plays one
		// sound.
		secondFinger(600, 200);
		assertTrue(water(55, 75, 60, 90) > 0);
		assertEquals(1, playedSounds().size());

		set("touch", "0");
		// Once touch mode 0 is set, this touch leaves the box x 40–60, y 15–25 flat.
		touch(MotionEvent.ACTION_DOWN, 360, 1200);
		assertEquals(0, water(40, 60, 15, 25), 0);
	}

	@Test
	public void doubleTapTurnsRainOnAndOff() throws Exception {
		start();
		for (boolean rain : new boolean[] { true, false }) {
			// The second round starts 1000 ms later, well past the double-tap window, so it cannot
			// pair with the first. Each round's two taps, 150 ms apart, form a double tap that
			// turns rain on and then off.
			long t = rain ? 0 : 1000;
			engine.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 360, 640, 0));
			engine.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 360, 640, 0));
			engine.onTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, 360, 640, 0));
			engine.onTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, 360, 640, 0));
			assertEquals(rain, renderer.rainEnabled);
		}
	}

	@Test
	public void aShakeMakesStrongerWavesOnlyWhileVisible() throws Exception {
		SensorManager sensors = (SensorManager) service.getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer is added before start() so that one exists when the engine registers
		// for it.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		set("shake", true);
		start();
		SensorEventListener listener = ReflectionHelpers.getField(renderer, "sensorListener");
		assertTrue(shadowOf(sensors).hasListener(listener));
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer,
		        new float[] { 0.3f, 9.6f, 9.9f }).build());
		// The first reading does not count as a shake, so damping stays 0.99.
		assertEquals(0.99f, WaterSettings.damping, 0);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer,
		        new float[] { 12f, -4f, 20f }).build());
		// (12, -4, 20) after (0.3, 9.6, 9.9) is a change of about 20.6, over the threshold of 12.
		assertTrue(WaterSettings.damping > 1);

		engine.onVisibilityChanged(false);
		// Hiding the wallpaper unregisters the listener.
		assertFalse(shadowOf(sensors).hasListener(listener));
	}

	@Test
	public void visibilityRefreshesTheSceneAndPostsOrCancelsTheNotification() throws Exception {
		start();
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		// Tapping the notification opens WaterSettings through its pending intent.
		assertEquals(WaterSettings.class.getName(),
		        shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

		Bitmap oldTexture = texture();
		Object oldMesh = ReflectionHelpers.getField(renderer, "mesh");
		set("imgbg", "green_pond.png");
		WaterWallpaperService.refreshNeeded = true;
		ReflectionHelpers.setField(host, "mIsPreview", true);
		// Shown again in preview with a refresh pending, the scene is rebuilt from green_pond.png
		// (96 wide): the old texture is recycled and the old mesh's vertices dropped.
		// refreshNeeded stays set in preview.
		engine.onVisibilityChanged(true);
		assertEquals(96, texture().getWidth());
		assertTrue(oldTexture.isRecycled());
		assertEquals(null, ReflectionHelpers.getField(oldMesh, "vertices"));
		assertTrue(WaterWallpaperService.refreshNeeded);

		writeBackground(1024);
		set("useownbg", true);
		set("notisetting", false);
		ReflectionHelpers.setField(host, "mIsPreview", false);
		// Outside preview, with the own 1024-pixel background and notisetting off, the rebuild
		// uses that image, clears refreshNeeded and cancels the notification.
		engine.onVisibilityChanged(true);
		assertEquals(1024, texture().getWidth());
		assertFalse(WaterWallpaperService.refreshNeeded);
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void destroyDisposesTextureAndMesh() throws Exception {
		start();
		Bitmap texture = texture();
		Object mesh = ReflectionHelpers.getField(renderer, "mesh");
		// Destroying the engine recycles the texture's bitmap and clears the mesh's vertices.
		engine.onDestroy();
		assertTrue(texture.isRecycled());
		assertEquals(null, ReflectionHelpers.getField(mesh, "vertices"));
	}
}
