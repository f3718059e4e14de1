/*
 * Tests the theme node classes on the JVM under Robolectric. Each test builds nodes against one
 * EngineHost rooted in a temporary folder and drives them with attribute maps, script handlers,
 * commands or touch events sent through the host. It then draws them and checks draw order, matrix
 * state, shape size, geometry and texture ids. setUp writes two red PNGs with different widths, so
 * a test can tell which file was loaded from the width it reads back. Script handlers are always
 * defined before onStart is called for the nodes that use them.
 */
package com.engine.parser.theme.node;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;

import com.cmcm.gl.drawing.ShadowGLUtils;
import com.cmcm.gl.engine.GLEngine;
import com.cmcm.gl.engine.matrix.MatrixStack;
import com.cmcm.gl.engine.scene.effect.WaterShape;
import com.cmcm.gl.engine.scene.screen.Screen;
import com.cmcm.gl.engine.scene.shape.PlaneShape;
import com.cmcm.gl.engine.scene.shape.Shape3D;
import com.cmcm.gl.engine.types.Texture;
import com.engine.parser.theme.EngineHost;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import theme_engine.script.CommandParser.Value;

/**
 * Robolectric supplies the Android classes, and ShadowGLUtils is installed as a shadow; the
 * texture tests read its last field to see what was uploaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGLUtils.class)
public class NodesTest {
	/**
	 * JUnit makes a fresh folder for each test and deletes it afterwards, so the PNGs and anything
	 * the host writes never carry over from one test to the next.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Rebuilt for every test; all of a test's nodes share it, and the touch tests send their
	 * events through it.
	 */
	private EngineHost host;

	@Before
	public void setUp() throws IOException {
		host = new EngineHost("theme.test", folder.getRoot());
		// Resource-based loads such as android.R.drawable.ic_delete need this context.
		GLEngine.getInstance().setContext(RuntimeEnvironment.getApplication());
		// a.png is 8 wide and b.png is 6 wide, so a later width assert shows which one was loaded.
		png("a.png", 8, 4);
		png("b.png", 6, 6);
	}

	private void png(String name, int width, int height) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// Filled with opaque red so the image has fully opaque pixels.
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), name))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * Pairs are key then value; an odd count throws ArrayIndexOutOfBoundsException on the missing
	 * value, and a repeated key keeps its last value.
	 */
	static Map<String, String> attrs(String... pairs) {
		Map<String, String> map = new HashMap<>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
		return map;
	}

	/**
	 * Every widget made here appends its name to the same list before drawing, so one list records
	 * the order of a whole draw pass.
	 */
	private Widget recorder(final List<String> order, final String name) {
		Widget widget = new Widget(host, new Shape3D());
		widget.preDrawAction = new ActionCallback() {
			@Override
			public void run() {
				order.add(name);
			}
		};
		return widget;
	}

	private static MotionEvent touch(int action, float x, float y) {
		// Down time, event time and meta state are all 0; only the action and the point matter to
		// these tests.
		return MotionEvent.obtain(0, 0, action, x, y, 0);
	}

	/**
	 * The expected order is the group's own pre-draw hook, then its listener, then its children in
	 * list order; addChildAt(…, 0) puts "inserted" ahead of the two children added before it.
	 */
	@Test
	public void groupDrawsItselfItsListenerThenItsChildrenInOrder() {
		List<String> order = new ArrayList<>();
		GroupNode group = new GroupNode(host);
		// Takes the hook from a throwaway recorder so that the group itself also records into the
		// list.
		group.preDrawAction = recorder(order, "group").preDrawAction;
		Widget first = recorder(order, "first");
		Widget second = recorder(order, "second");
		group.addChild(first);
		group.addChild(second);
		group.addChildAt(recorder(order, "inserted"), 0);
		group.setListener(() -> order.add("frame"));
		group.draw();
		assertEquals(Arrays.asList("group", "frame", "inserted", "first", "second"), order);

		assertSame(group, first.getParent());
		assertTrue(group.removeChild(second));
		assertNull(second.getParent());
		assertFalse(group.removeChild(second));
		// Index 0 holds "inserted" at this point, so the node removed is not first.
		assertNotSame(first, group.removeChildAt(0));
		GroupNode inner = new GroupNode(host);
		group.addChild(inner);
		inner.detachFromParent();
		assertNull(inner.getParent());
		order.clear();
		group.draw();
		// second and inserted were removed and inner was detached, so only first is left to draw.
		assertEquals(Arrays.asList("group", "frame", "first"), order);
	}

	/**
	 * With alpha 0 the child's hook never runs, and MatrixStack.top ends where it began, so
	 * nothing pushed stays on the stack.
	 */
	@Test
	public void aTransparentGroupDrawsNothingAndLeavesTheMatrixStackAsItWas() {
		List<String> order = new ArrayList<>();
		GroupNode group = new GroupNode(host);
		group.addChild(recorder(order, "child"));
		Widget.applyCommonAttributes(attrs("alpha", "0"), group);
		int top = MatrixStack.top;
		group.draw();
		assertEquals(top, MatrixStack.top);
		assertTrue(order.isEmpty());
	}

	/**
	 * The asserted numbers fit a node that spans its size centred on its x and y. The button (x
	 * 200, 100 by 50) covers x 150 to 250 and y -25 to 25, so (240, 20) hits and (260, 0) misses.
	 * The label (x -200, y 10) covers y -15 to 35, so (-200, -10) hits and (-200, -20) misses.
	 */
	@Test
	public void hitTestFindsTheVisibleChildThatListensUnderThePoint() {
		GroupNode root = new GroupNode(host);
		Widget.applyCommonAttributes(attrs("name", "root"), root);
		PositionedNode button = new PositionedNode(host, 100, 50);
		Widget.applyCommonAttributes(attrs("name", "button", "x", "200"), button);
		PositionedNode label = new PositionedNode(host, 100, 50);
		Widget.applyCommonAttributes(attrs("name", "label", "x", "-200", "y", "10"), label);
		root.addChild(button);
		root.addChild(label);
		final float[] seen = new float[2];
		// The keys are written as "root.button" to match the parent name "root" passed to onStart
		// below.
		host.getScriptEngine().define("root.button", "onTouchUp", (engine, scope) -> {
			seen[0] = engine.getVariable(scope, "onTouchUp_x").number;
			seen[1] = engine.getVariable(scope, "onTouchUp_y").number;
		});
		host.getScriptEngine().define("root.label", "onTouchDown", (engine, scope) -> { });
		root.onStart(null);
		button.onStart("root");
		label.onStart("root");

		assertSame(button, root.hitTest(240, 20));
		assertNull(root.hitTest(260, 0));
		assertSame(label, root.hitTest(-200, -10));
		assertNull(root.hitTest(-200, -20));
		button.getTouchListener().onTouchUp(3, 4);
		assertEquals(3, seen[0], 0);
		assertEquals(4, seen[1], 0);
		// A node with no handler defined is never returned by hitTest, even at its own centre.
		assertNull(new Widget(host, new PlaneShape(10, 10)).hitTest(0, 0));
		Widget.applyCommonAttributes(attrs("visible", "false"), button);
		// (200, 0) is the button's centre, but it is now invisible, so nothing is hit.
		assertNull(root.hitTest(200, 0));

		root.updateBounds();
		// The union of both children: x from -250 to 250, y from the button's -25 to the label's
		// 35.
		assertEquals(-250, root.getShape().getMinX(), 0);
		assertEquals(250, root.getShape().getMaxX(), 0);
		assertEquals(-25, root.getShape().getMinY(), 0);
		assertEquals(35, root.getShape().getMaxY(), 0);
	}

	/**
	 * Slot 0 (texture, a.png) is loaded on the first draw. ENABLE_TEXTURE with 1 moves to slot 1
	 * (texture2, b.png), shown by the width going from 8 to 6. dispose then zeroes both ids,
	 * including the one not in use.
	 */
	@Test
	public void texturedNodeLoadsEitherSlotAndFreesBoth() {
		TexturedNode node = TexturedNode.applyAttributes(attrs("texture", "a.png", "texture2", "b.png"), new PositionedNode(host, 10, 10));
		node.draw();
		Texture primary = node.getShape().getTexture();
		assertNotEquals(0, primary.getId());
		assertEquals(8, ShadowGLUtils.last.getWidth());
		node.invokeCommand(TexturedNode.ENABLE_TEXTURE, new Value(1));
		node.draw();
		Texture secondary = node.getShape().getTexture();
		assertNotSame(primary, secondary);
		assertEquals(6, ShadowGLUtils.last.getWidth());
		node.dispose();
		assertEquals(0, primary.getId());
		assertEquals(0, secondary.getId());

		TexturedNode fromResource = new PositionedNode(host, 10, 10);
		fromResource.setTextureResId(android.R.drawable.ic_delete);
		fromResource.draw();
		assertNotEquals(0, fromResource.getShape().getTexture().getId());

		// The failure for a missing file must carry the host's "theme.test" name in its message.
		TexturedNode missing = new PositionedNode(host, 10, 10);
		missing.setTexture("missing.png");
		try {
			missing.draw();
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().contains("theme.test"));
		}
	}

	/**
	 * The plane takes the image's pixel size: a.png gives 8 by 4.
	 */
	@Test
	public void imageNodeIsAPlaneOfItsImageSize() {
		ImageNode named = new ImageNode(host, "a.png");
		assertEquals(8, named.getShape().getWidth(), 0);
		assertEquals(4, named.getShape().getHeight(), 0);
		assertNotEquals(0, named.getShape().getTexture().getId());
		ImageNode resource = new ImageNode(host, android.R.drawable.ic_delete);
		assertEquals(ShadowGLUtils.last.getWidth(), resource.getShape().getWidth(), 0);
		assertNotEquals(0, resource.getShape().getTexture().getId());
	}

	@Test
	public void intervalNodeSketchesTheHostsTouchesWithEachAttribute() {
		// Sizes of -1 are read as the screen size once the node has drawn.
		IntervalNode node = IntervalNode.applyAttributes(attrs("interval", "0", "eachInterval", "17", "paintWidth", "2"), new IntervalNode(host, -1, -1));
		node.onStart(null);
		node.draw();
		assertEquals(Screen.width, node.getShape().getWidth(), 0);
		host.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 40, 40));
		host.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 120, 40));
		host.onTouchEvent(touch(MotionEvent.ACTION_UP, 120, 40));
		// A lift commits the stroke, so the next one does not replace it.
		host.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 40, 200));
		host.onTouchEvent(touch(MotionEvent.ACTION_UP, 40, 200));
		// Twelve frames let the strokes fade part of the way before the pixels are sampled.
		for (int i = 0; i < 12; i++) {
			node.draw();
		}
		int alpha = Color.alpha(ShadowGLUtils.last.getPixel(20, 10));
		// Faded one step a frame (eachInterval) from the first (interval), two pixels wide.
		assertTrue(alpha > 200 && alpha < 250);
		assertEquals(0, Color.alpha(ShadowGLUtils.last.getPixel(20, 14)));
	}

	@Test
	public void orbitHeadFollowsItsAnglesAndTheRibbonTrails() {
		OrbitNode orbit = new OrbitNode(host, 50, "a.png");
		orbit.invokeCommand(OrbitNode.KEY_RADIUS, new Value(100));
		orbit.invokeCommand(OrbitNode.KEY_SPEED_X, new Value(90));
		orbit.invokeCommand(OrbitNode.KEY_SPEED_Z, new Value(0));
		orbit.invokeCommand(OrbitNode.KEY_ANGLE_OFFSET, new Value(1));
		orbit.draw();
		// The same buffer is read again after the second draw, so the asserts expect the mesh to
		// rewrite it in place.
		FloatBuffer vertices = ((OrbitMesh) orbit.getShape()).getGeometry().getVertexBuffer();
		// The head's y is minus the radius of 100 at the starting angle; its x is -20 dp.
		assertEquals(-Screen.dp(20), vertices.get(0), 1e-3);
		assertEquals(-100, vertices.get(1), 1e-3);
		// The second row moves 12% of the way from its start, 5 dp down, toward the head.
		assertEquals(-Screen.dp(5) + (-100 + Screen.dp(5)) * 0.12f, vertices.get(7), 1e-3);
		assertNotEquals(0, orbit.getShape().getTexture().getId());
		orbit.invokeCommand(OrbitNode.KEY_STEP);
		orbit.draw();
		assertEquals(0, vertices.get(1), 1e-3);
		// Turned half a circle about x, the head lies behind the origin.
		assertEquals(-100, vertices.get(2), 1e-3);
	}

	@Test
	public void positionedNodeIsItsSizeOrTheScreens() {
		assertEquals(100, new PositionedNode(host, 100, 50).getShape().getWidth(), 0);
		PositionedNode full = new PositionedNode(host, -1, -1);
		full.draw();
		assertEquals(Screen.width, full.getShape().getWidth(), 0);
		assertEquals(Screen.height, full.height, 0);
	}

	@Test
	public void switchNodeShowsItsSourcesFromTheScriptsFirstChoice() {
		// Two sources give one transform, hence a size of 1.
		final SwitchNode node = SwitchNode.applyAttributes(host, attrs("name", "switch", "src", "a.png,b.png"), new SwitchNode(host));
		assertEquals(1, node.invokeCommand(SwitchNode.KEY_GET_TRANSFORMS_SIZE).number, 0);
		final int[] calls = {0};
		// The handler counts its calls and picks transition 0; calls[0] staying at 1 after the
		// second draw shows the pre-switch handler runs only once.
		host.getScriptEngine().define("root.switch", "onPreSwitch", (engine, scope) -> {
			calls[0]++;
			node.invokeCommand(SwitchNode.KEY_PRE_SWITCH, new Value(0));
		});
		node.onStart("root");
		node.registerPreSwitch();
		node.draw();
		assertEquals(1, calls[0]);
		Texture first = node.getShape().getTexture();
		assertNotEquals(0, first.getId());
		assertEquals(Screen.width, node.getShape().getWidth(), 0);
		node.invokeCommand(SwitchNode.KEY_PRE_SWITCH, new Value(SwitchNode.TRANSITION_NONE));
		node.applyTransform();
		assertNotSame(first, node.getShape().getTexture());
		// Two applyTransform calls toggle between the two sources and return to the first texture.
		node.applyTransform();
		assertSame(first, node.getShape().getTexture());
		node.draw();
		assertEquals(1, calls[0]);
	}

	@Test
	public void textureSpriteIsATexturedSegmentedShape() {
		// Segment counts 2 and 3 give a grid of (2 + 1) × (3 + 1) = 12 vertices, and 30 is the
		// height.
		TextureSprite sprite = new TextureSprite(host, 30, 2, 3);
		sprite.setTexture("b.png");
		sprite.draw();
		assertEquals(12, ((PlaneShape) sprite.getShape()).getGeometry().getVertexCount());
		assertEquals(30, sprite.getShape().getHeight(), 0);
		assertNotEquals(0, sprite.getShape().getTexture().getId());
	}

	@Test
	public void waterRipplesFromTouchesAndCommandsWithEachSetting() {
		// Each attribute is checked against the WaterShape field it sets.
		WaterRippleNode water = WaterRippleNode.applyAttributes(attrs("damping", "0.9", "displacement", "2", "tick", "3"), new WaterRippleNode(host, 100, 100));
		WaterShape shape = (WaterShape) water.getShape();
		assertEquals(0.9f, shape.getDamping(), 0);
		assertEquals(2, shape.getDisplacement(), 0);
		assertEquals(3, shape.getTick(), 0);
		water.onStart(null);
		host.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20));
		// Drop 0 comes from the touch and keeps its y of 20; drop 1 comes from the command and
		// keeps its x of 5.
		water.invokeCommand(WaterRippleNode.KEY_TRIGGER_WATER, new Value(5), new Value(6));
		assertEquals(2, shape.getDrops().size());
		assertEquals(20, shape.getDrops().get(0)[1], 0);
		assertEquals(5, shape.getDrops().get(1)[0], 0);
	}

	/**
	 * Whatever is drawn before the unsized water node is drawn with projection[0] set to
	 * screenProjection's 0.5. projection[0] is back to 2 afterwards, and the water's source
	 * texture has been filled.
	 */
	@Test
	public void continuousWaterTakesWhatIsDrawnBeforeItOffscreen() {
		final float[] projectionSeen = new float[1];
		GroupNode group = new GroupNode(host);
		Widget before = new Widget(host, new Shape3D());
		before.customDraw = new EventCallback() {
			@Override
			public void run() {
				projectionSeen[0] = MatrixStack.projection[0];
			}
		};
		group.addChild(before);
		WaterRippleNode water = new WaterRippleNode(host);
		group.addChild(water);
		MatrixStack.screenProjection[0] = 0.5f;
		MatrixStack.projection[0] = 2;
		group.draw();
		assertEquals(0.5f, projectionSeen[0], 0);
		assertEquals(2, MatrixStack.projection[0], 0);
		assertNotEquals(0, ((WaterShape) water.getShape()).getSourceTexture().getId());
		assertEquals(Screen.width, water.getShape().getWidth(), 0);
		// Frees the water's resources so that nothing is left over after the test.
		water.release();
	}
}
