/*
 * Exercises ScriptLayer and WallpaperLayer against a theme EngineHost and its script engine, with
 * script functions stubbed through define so that each call is logged in calls. The tests send
 * events through the host's on methods and the settings registry, then check which handlers ran
 * and which variables the layers wrote into their script scope. The drawing tests check the alpha
 * and size values passed to scripts, hit-testing of widgets under a touch, and that disposing a
 * layer stops its callbacks.
 */
package com.engine.parser.hooks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.cmcm.gl.engine.scene.screen.Screen;
import com.cmcm.gl.engine.scene.shape.Shape3D;
import com.cmcm.gl.render.RenderContext;
import com.engine.parser.runtime.input.TouchConfig;
import com.engine.parser.runtime.settings.SettingsRegistry;
import com.engine.parser.theme.EngineHost;
import com.engine.parser.theme.node.EventCallback;
import com.engine.parser.theme.node.GroupNode;
import com.engine.parser.theme.node.PositionedNode;
import com.engine.parser.theme.node.Widget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import theme_engine.model.ThemeModel;
import theme_engine.script.ScriptEngine;

@RunWith(RobolectricTestRunner.class)
public class LayersTest {
   private EngineHost host;
   private ScriptEngine script;
   private final List<String> calls = new ArrayList<String>();

   @Before
   public void setUp() {
      this.host = new EngineHost("theme.test", new File("theme"));
      this.script = this.host.getScriptEngine();
      // TouchConfig and TouchInput are static, so each test resets them: moves are turned off, and
      // an up clears any finger left down by an earlier test.
      TouchConfig.touchMoveEnabled = false;
      this.host.onTouchEvent(touch(MotionEvent.ACTION_UP, 0, 0));
   }

   private void record(String model, String... functions) {
      for(final String function : functions) {
         // Each stub only appends its function name, so calls records the order in which handlers
         // ran.
         this.script.define(model, function, (engine, scope) -> this.calls.add(function));
      }
   }

   private static MotionEvent touch(int action, float x, float y) {
      // Down time and event time are 0, followed by the action, the position and no meta state.
      return MotionEvent.obtain(0, 0, action, x, y, 0);
   }

   private float variable(int scope, String name) {
      return this.script.getVariable(scope, name).number;
   }

   @Test
   public void eachHostEventReachesTheScriptHandlerWithItsVariables() {
      record("clock", "onIconStartDrag", "onIconEndDrag", "onSensorChanged", "onRotationVectorSensorChanged", "onDesktopEffectStart", "onDesktopEffectEnd", "onTouchDown", "onTouchMove", "onTouchUp", "onSettingsChange");
      ScriptLayer layer = new ScriptLayer(this.host);
      layer.bindModel(new ThemeModel("clock"));
      this.host.onIconDragStart();
      this.host.onIconDragEnd();
      // Only the first two readings appear in the expected calls, as onSensorChanged and
      // onRotationVectorSensorChanged; the third sensor type reaches no handler.
      this.host.onSensorChanged(9, new float[] {1, 2, 3});
      this.host.onSensorChanged(11, new float[] {4, 5});
      this.host.onSensorChanged(5, new float[] {6, 7, 8});
      this.host.onDesktopEffectStart();
      this.host.onDesktopEffectEnd();
      this.host.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20));
      this.host.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 11, 21));
      this.host.onTouchEvent(touch(MotionEvent.ACTION_UP, 12, 22));
      SettingsRegistry.getInstance().onSettingsChanged("color");
      // Moves stay out while TouchConfig.touchMoveEnabled is off.
      assertEquals(Arrays.asList("onIconStartDrag", "onIconEndDrag", "onSensorChanged", "onRotationVectorSensorChanged", "onDesktopEffectStart", "onDesktopEffectEnd", "onTouchDown", "onTouchUp", "onSettingsChange"), this.calls);
      // onSensorChanged_sensorZ holds 3, the third value of the first reading, while the rotation
      // handler gets the whole array {4, 5}.
      assertEquals(3, variable(layer.scriptId, "onSensorChanged_sensorZ"), 0);
      assertArrayEquals(new float[] {4, 5}, this.script.getVariable(layer.scriptId, "onRotationVectorSensorChanged_value").array, 0);
      // Touch handlers get the event's position: y 20 from the down and x 12 from the up.
      assertEquals(20, variable(layer.scriptId, "onTouchDown_y"), 0);
      assertEquals(12, variable(layer.scriptId, "onTouchUp_x"), 0);
      assertEquals("color", this.script.getVariable(layer.scriptId, "onSettingsChange_name").string);
   }

   @Test
   public void aScriptWithoutHandlersGetsNoCallbacks() {
      // With only drawCore defined, none of the events sent below reaches the script, which the
      // empty calls list checks.
      record("plain", "drawCore");
      new ScriptLayer(this.host).bindModel(new ThemeModel("plain"));
      new WallpaperLayer(this.host).bindModel(new ThemeModel("plain"));
      this.host.onIconDragEnd();
      this.host.onDesktopEffectEnd();
      this.host.onClick(1, 1);
      this.host.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 1, 1));
      assertEquals(Collections.emptyList(), this.calls);
   }

   @Test
   public void scriptLayerFadesByTouchStateAndDrawsItsScriptOrItsTree() {
      final List<Float> alphas = new ArrayList<Float>();
      record("clock", "init");
      this.script.define("clock", "drawCore", (engine, scope) -> alphas.add(engine.getVariable(scope, "drawCore_CoreCurrentAlpha").number));
      ScriptLayer layer = new ScriptLayer(this.host);
      layer.bindModel(new ThemeModel("clock"));
      float[] arrow = {1, 1, 1, 1};
      // After a cancel no finger is down; the first draw passes drawCore an alpha of 0.85, and the
      // arrow's alpha becomes 0.85 * 255.
      this.host.onTouchEvent(touch(MotionEvent.ACTION_CANCEL, 0, 0));
      layer.draw(1440, 2560, 1, 1, arrow);
      assertEquals(0.85f, alphas.get(0), 1e-5);
      assertEquals(0.85f * 255, arrow[3], 1e-3);
      assertEquals(2560, variable(layer.scriptId, "drawCore_height"), 0);
      // A width of 1440 gives canvasScaleXXHDPI = 1440 / 1080, about 1.333.
      assertEquals(1440 / 1080f, this.script.getGlobal("canvasScaleXXHDPI").number, 1e-6);
      for(int i = 0; i < 40; i++) {
         layer.draw(1440, 2560, 1, 1, arrow);
      }
      // 0.85^29 is under 0.01, where the fade snaps to 0 and the script is no longer drawn.
      assertEquals(28, alphas.size());
      // With a finger down, the next draw passes 0.15 instead.
      this.host.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 0));
      layer.draw(1440, 2560, 1, 1, arrow);
      assertEquals(0.15f, alphas.get(28), 1e-5);
      // init ran once, whatever the number of draws.
      assertEquals(Collections.singletonList("init"), this.calls);

      GroupNode tree = new GroupNode(this.host);
      tree.customDraw = new EventCallback() {
         @Override
         public void run() {
            LayersTest.this.calls.add("tree");
         }
      };
      // With a target tree set, the draw goes to the tree and not to drawCore, so alphas keeps its
      // 29 entries.
      layer.setTargetFinder(tree);
      layer.draw(1440, 2560, 1, 1, arrow);
      assertEquals(Arrays.asList("init", "tree"), this.calls);
      assertEquals(29, alphas.size());
   }

   @Test
   public void wallpaperLayerServesItsAlphaAndTheClickToItsScript() {
      final List<Float> percents = new ArrayList<Float>();
      record("sea", "init", "onClick", "onTouchMove");
      // drawWallpaper reads back, through the provider registered under the model name, the
      // percent that the draw was given.
      this.script.define("sea", "drawWallpaper", (engine, scope) -> percents.add(engine.getProviderRegistry().get("sea").invoke(WallpaperLayer.WALLPAPER_PRECENT_NAME).number));
      WallpaperLayer layer = new WallpaperLayer(this.host);
      layer.bindModel(new ThemeModel("sea"));
      // The expected calls later show onClick before init, so init runs only once drawing starts.
      this.host.onClick(3, 4);
      assertEquals(4, variable(layer.scriptId, "onClick_y"), 0);
      float[] arrow = {1, 1, 1, 0};
      // The percents 0.25 and 0.5 reach drawWallpaper in order, and the arrow's alpha goes from 0
      // to 255.
      layer.draw(720, 1280, 0.25f, arrow);
      layer.draw(720, 1280, 0.5f, arrow);
      assertEquals(Arrays.asList(0.25f, 0.5f), percents);
      assertEquals(255, arrow[3], 0);
      assertEquals(720, variable(layer.scriptId, "drawWallpaper_width"), 0);
      // invoke returns null for a name the layer does not provide.
      assertNull(layer.invoke("other"));
      // A script with onTouchMove lets moves through.
      this.host.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 5, 6));
      assertEquals(Arrays.asList("onClick", "init", "onTouchMove"), this.calls);
   }

   @Test
   public void theWidgetUnderTheFingerGetsDownMoveAndUp() {
      EngineHost host = new EngineHost("theme.example", new File("theme"));
      final List<String> heard = new ArrayList<String>();
      ScriptEngine script = host.getScriptEngine();
      // Handlers are defined under the dotted object name that onStart builds from the parent
      // "sea" and the name "button".
      script.define("sea.button", "onTouchDown", (engine, scope) -> heard.add("down at " + engine.getVariable(scope, "onTouchDown_x").number));
      script.define("sea.button", "onTouchMove", (engine, scope) -> heard.add("move"));
      script.define("sea.button", "onTouchUp", (engine, scope) -> heard.add("up"));

      WallpaperLayer layer = new WallpaperLayer(host);
      layer.bindModel(new ThemeModel("sea"));
      GroupNode root = new GroupNode(host);
      PositionedNode button = new PositionedNode(host, 100, 100);
      Widget.applyCommonAttributes(Collections.singletonMap("name", "button"), button);
      root.addChild(button);
      button.onStart("sea");
      layer.setTargetFinder(root);

      // The button lies at the middle of the screen.
      float x = Screen.width / 2f;
      float y = Screen.height / 2f;
      host.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
      layer.draw(Screen.width, Screen.height, 1, null);
      // The move goes 200 pixels right, off the 100-wide widget, yet the widget still gets the
      // move and the up, since the gesture stays with the widget it started on.
      host.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x + 200, y, 0));
      layer.draw(Screen.width, Screen.height, 1, null);
      host.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + 200, y, 0));
      layer.draw(Screen.width, Screen.height, 1, null);

      assertEquals(Arrays.asList("down at " + x, "move", "up"), heard);
   }

   @Test
   public void scriptLayerStartsAGestureOnlyOnAHit() {
      record("clock.button", "onTouchDown", "onTouchUp");
      ScriptLayer layer = new ScriptLayer(this.host);
      layer.bindModel(new ThemeModel("clock"));
      GroupNode root = new GroupNode(this.host);
      PositionedNode button = new PositionedNode(this.host, 100, 100);
      Widget.applyCommonAttributes(Collections.singletonMap("name", "button"), button);
      root.addChild(button);
      button.onStart("clock");
      layer.setTargetFinder(root);

      // The down at (0, 0) misses the button, so the script hears nothing from it; the expected
      // calls come from the move and the up.
      this.host.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 0));
      layer.draw(100, 100, 1, 1, null);
      // Sliding onto the widget starts a gesture on it.
      this.host.onTouchEvent(touch(MotionEvent.ACTION_MOVE, Screen.width / 2f, Screen.height / 2f));
      layer.draw(100, 100, 1, 1, null);
      this.host.onTouchEvent(touch(MotionEvent.ACTION_UP, 0, 0));
      layer.draw(100, 100, 1, 1, null);
      assertEquals(Arrays.asList("onTouchDown", "onTouchUp"), this.calls);
   }

   @Test
   public void layersDrawAndDisposeTheirChildren() {
      final int[] counts = new int[2];
      // counts[0] counts custom draws and counts[1] counts releases; the one child shared by both
      // layers should reach 2 of each.
      Widget child = new Widget(this.host, new Shape3D()) {
         @Override
         public void release() {
            counts[1]++;
         }
      };
      child.customDraw = new EventCallback() {
         @Override
         public void run() {
            counts[0]++;
         }
      };
      record("clock", "onTouchDown", "onSettingsChange");
      record("sea", "onClick", "onSensorChanged");
      ScriptLayer scriptLayer = new ScriptLayer(this.host);
      WallpaperLayer wallpaperLayer = new WallpaperLayer(this.host);
      scriptLayer.bindModel(new ThemeModel("clock"));
      wallpaperLayer.bindModel(new ThemeModel("sea"));
      scriptLayer.addChild(child);
      wallpaperLayer.addChild(child);
      scriptLayer.drawChildren(new RenderContext());
      wallpaperLayer.drawChildren(new RenderContext());
      assertEquals(2, counts[0]);
      scriptLayer.dispose();
      wallpaperLayer.dispose();
      assertEquals(2, counts[1]);
      // Disposing also clears the wallpaper layer's host reference.
      assertNull(wallpaperLayer.engineHost);

      // Only the layer that replaces the disposed ones still hears the host.
      WallpaperLayer replacement = new WallpaperLayer(this.host);
      replacement.bindModel(new ThemeModel("sea"));
      this.host.onClick(1, 1);
      this.host.onSensorChanged(9, new float[] {1, 2, 3});
      this.host.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 1, 1));
      SettingsRegistry.getInstance().onSettingsChanged("color");
      // Only the replacement's sea handlers fire; the disposed clock layer's touch and settings
      // handlers stay silent, and its provider is gone.
      assertEquals(Arrays.asList("onClick", "onSensorChanged"), this.calls);
      assertNull(this.script.getProviderRegistry().get("clock"));
   }
}
