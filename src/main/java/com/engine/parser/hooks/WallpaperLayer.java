/*
 * Runs one theme model's wallpaper script and feeds it host events. bindModel probes the script
 * for hook functions and registers a listener only for those it defines, click and touch hooks
 * included. Each listener writes any event data into script variables before calling the hook.
 * Each frame, draw records the wallpaper alpha, which scripts read back through invoke. It then
 * dispatches touches to the widget under the finger and runs init once, followed by the
 * drawWallpaper function or the group node set by setTargetFinder. bindModel must run before draw,
 * and dispose undoes what bindModel registered and then drops the host.
 */
package com.engine.parser.hooks;

import android.hardware.Sensor;
import android.opengl.GLES20;

import com.cmcm.gl.draw.base.coord.CoordinateMapper;
import com.cmcm.gl.draw.color.ColorHelper;
import com.cmcm.gl.render.RenderContext;
import com.cmcm.gl.util.GlLog;
import com.engine.parser.runtime.ClickCallback;
import com.engine.parser.runtime.DesktopEffectCallback;
import com.engine.parser.runtime.EngineHost;
import com.engine.parser.runtime.IconDragCallback;
import com.engine.parser.runtime.SensorCallback;
import com.engine.parser.runtime.TouchCallback;
import com.engine.parser.runtime.input.TouchConfig;
import com.engine.parser.runtime.input.TouchInput;
import com.engine.parser.runtime.settings.SettingsCallback;
import com.engine.parser.runtime.settings.SettingsRegistry;
import com.engine.parser.theme.node.GroupNode;
import com.engine.parser.theme.node.Widget;

import java.util.ArrayList;

import theme_engine.model.ThemeModel;
import theme_engine.script.CommandParser.Value;
import theme_engine.script.ScriptEngine;
import theme_engine.script.ScriptFunctionProvider;

public class WallpaperLayer implements ChildLayer, ScriptFunctionProvider {
   /**
    * Widgets in addChild order; dispose disposes each and empties the list but keeps it, so a
    * later drawChildren simply draws nothing.
    */
   private ArrayList<Widget> children;
   /**
    * Id from the engine's newScriptId, passed as the first argument of every setVariable and
    * callFunction, so this layer's variables share one scope.
    */
   int scriptId;
   ScriptEngine scriptEngine;
   String modelId;
   /**
    * Optional group node; when set, it draws in place of drawWallpaper and is the tree that
    * dispatchTouch hit-tests.
    */
   private GroupNode targetFinder;
   public EngineHost engineHost;
   /**
    * False until the first drawWallpaper has called the script's init function.
    */
   private boolean initialized;
   protected IconDragCallback iconDragListener;
   /**
    * Keeps only the last sensor listener created; if both sensor hooks exist it ends as the
    * rotation listener, while hostListeners holds both for dispose.
    */
   protected SensorCallback sensorListener;
   /**
    * Set once any added widget reports needsDepthClear and never reset here; while set, every draw
    * clears depth first.
    */
   private boolean needsDepthClear = false;
   /**
    * True from the down sent to touchTarget until its up; it separates a new gesture from a
    * continuing one.
    */
   private boolean touchActive = false;
   /**
    * Widget hit when a gesture began; it changes only while touchActive is false, so one gesture
    * stays with one widget.
    */
   private Widget touchTarget = null;
   /**
    * The one function name invoke answers; scripts calling it get the alpha from the latest draw.
    */
   public static final String WALLPAPER_PRECENT_NAME = "getWallpaperPrecent";
   /**
    * 0 until the first draw, then the wallpaperAlpha given to the latest draw.
    */
   private float alpha;
   protected ClickCallback clickListener;
   protected DesktopEffectCallback effectListener;
   protected TouchCallback touchListener;
   private WallpaperLayer.WallpaperSettingsListener settingsListener;
   /**
    * Every callback bindModel registered with the host, which dispose removes again.
    */
   private ArrayList<Object> hostListeners = new ArrayList<Object>();

   /**
    * Needs engineHost from the constructor. A listener is registered only for hooks that
    * hasFunction confirms, so a script without, for example, onClick receives no clicks.
    */
   public void bindModel(ThemeModel model) {
      this.scriptEngine = this.engineHost.getScriptEngine();
      this.scriptId = this.scriptEngine.newScriptId();
      this.modelId = model.getId();
      // Registers under the model id in the engine's provider registry; dispose unregisters the
      // same model id and instance.
      this.scriptEngine.getProviderRegistry().register(this.modelId, this);
      // Gravity readings reach WallpaperSensorListener, which reads data[0] to data[2].
      if(this.scriptEngine.hasFunction(this.modelId, "onSensorChanged")) {
         this.sensorListener = new WallpaperLayer.WallpaperSensorListener();
         this.engineHost.getCallbacks().register(this.sensorListener, Sensor.TYPE_GRAVITY);
         this.hostListeners.add(this.sensorListener);
      }

      // Reuses the sensorListener field; a gravity listener made above stays registered through
      // its hostListeners entry.
      if(this.scriptEngine.hasFunction(this.modelId, "onRotationVectorSensorChanged")) {
         this.sensorListener = new WallpaperLayer.WallpaperRotationListener();
         this.engineHost.getCallbacks().register(this.sensorListener, Sensor.TYPE_ROTATION_VECTOR);
         this.hostListeners.add(this.sensorListener);
      }

      // Only the start hook is probed, yet the listener also calls onIconEndDrag; the desktop
      // effect hooks below work the same way.
      if(this.scriptEngine.hasFunction(this.modelId, "onIconStartDrag")) {
         this.iconDragListener = new WallpaperLayer.WallpaperIconDragListener();
         this.engineHost.getCallbacks().register(this.iconDragListener);
         this.hostListeners.add(this.iconDragListener);
      }

      if(this.scriptEngine.hasFunction(this.modelId, "onDesktopEffectStart")) {
         this.effectListener = new WallpaperLayer.WallpaperEffectListener();
         this.engineHost.getCallbacks().register(this.effectListener);
         this.hostListeners.add(this.effectListener);
      }

      // A click is its own hook, separate from the touch hooks, and reaches the script as
      // onClick_x and onClick_y.
      if(this.scriptEngine.hasFunction(this.modelId, "onClick")) {
         this.clickListener = new WallpaperLayer.WallpaperClickListener();
         this.engineHost.getCallbacks().register(this.clickListener);
         this.hostListeners.add(this.clickListener);
      }

      // Any one of the three touch hooks is enough; the single listener then forwards down, move
      // and up alike.
      if(this.scriptEngine.hasFunction(this.modelId, "onTouchMove") || this.scriptEngine.hasFunction(this.modelId, "onTouchDown") || this.scriptEngine.hasFunction(this.modelId, "onTouchUp")) {
         // Sets a shared static flag only when a move hook exists; nothing in this class clears
         // it, dispose included.
         if(this.scriptEngine.hasFunction(this.modelId, "onTouchMove")) {
            TouchConfig.touchMoveEnabled = true;
         }

         this.touchListener = new WallpaperLayer.WallpaperTouchListener();
         this.engineHost.getCallbacks().register(this.touchListener);
         this.hostListeners.add(this.touchListener);
      }

      if(this.scriptEngine.hasFunction(this.modelId, "onSettingsChange")) {
         this.settingsListener = new WallpaperLayer.WallpaperSettingsListener();
         // Goes to the process-wide settings registry; dispose removes it, as it does the host
         // listeners above.
         SettingsRegistry.getInstance().register(this.settingsListener);
      }

   }

   public void reset() {
   }

   @Override
   public Value invoke(String name, Value... args) {
      // Returns the stored alpha for that one name and null for any other, whatever the arguments.
      return WALLPAPER_PRECENT_NAME.equals(name)?new Value(this.getAlpha()):null;
   }

   @Override
   public void dispose() {
      // Each child is disposed before the list is emptied.
      for(int i = 0; i < this.children.size(); ++i) {
         this.children.get(i).dispose();
      }

      this.children.clear();
      // Unbinds the model, so that no host event, setting or script call reaches this layer again.
      for(int i = 0; i < this.hostListeners.size(); ++i) {
         // Unregisters gravity and rotation listeners separately, even when both passed through
         // the one sensorListener field.
         this.engineHost.getCallbacks().unregister(this.hostListeners.get(i));
      }

      this.hostListeners.clear();
      // Runs even when onSettingsChange was absent and settingsListener is still null.
      SettingsRegistry.getInstance().unregister(this.settingsListener);
      this.engineHost.getScriptEngine().getProviderRegistry().unregister(this.modelId, this);
      // The host is dropped only after the engine is fetched from it; later calls that use
      // engineHost would have none, so dispose must be the final call on this layer.
      this.engineHost = null;
   }

   public WallpaperLayer(EngineHost host) {
      this.engineHost = host;
      this.children = new ArrayList<Widget>();
   }

   public void drawWallpaper(int width, int height) {
      // Sets the width and canvas globals before init, so init already sees this frame's width.
      this.scriptEngine.setVariable(this.scriptId, "drawWallpaper_width", new Value(width));
      this.scriptEngine.setGlobal("canvasWidth", new Value(width));
      // Width relative to 1080: a 720-wide canvas gives 0.667, a 1440-wide one 1.333.
      this.scriptEngine.setGlobal("canvasScaleXXHDPI", new Value(width / 1080.0F));
      // init runs once, on the first drawWallpaper, and never again for this layer.
      if(!this.initialized) {
         this.scriptEngine.callFunction(this.scriptId, this.modelId, "init");
         this.initialized = true;
      }

      // With a group node set, the node tree draws in place of the script's drawWallpaper
      // function.
      if(this.targetFinder == null) {
         this.scriptEngine.callFunction(this.scriptId, this.modelId, "drawWallpaper");
      } else {
         this.targetFinder.draw();
      }

   }

   /**
    * GLES20.glClear needs a current GL context, so draw belongs on the render thread.
    */
   public final void draw(int width, int height, float wallpaperAlpha, float[] arrowColor) {
      // Stored first, so invoke returns this frame's alpha during the touch dispatch and script
      // draw below.
      this.alpha = wallpaperAlpha;
      if(this.needsDepthClear) {
         // Only the depth buffer is cleared; color already drawn this frame stays.
         GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT);
      }

      if(arrowColor != null) {
         // The arrow color gets a fixed 255 here rather than the wallpaper alpha.
         ColorHelper.applyAlpha(arrowColor, 255.0F);
      }

      // Touch dispatch runs before drawWallpaper, so widget touch handlers run ahead of this
      // frame's drawing.
      this.dispatchTouch();
      this.drawWallpaper(width, height);
   }

   /**
    * Kept apart from draw, so the caller decides when children render relative to the script
    * output.
    */
   public final void drawChildren(RenderContext context) {
      for(int i = 0; i < this.children.size(); ++i) {
         this.children.get(i).draw(context);
      }

   }

   public void setTargetFinder(GroupNode root) {
      // Passing null restores the drawWallpaper path and stops widget touch dispatch.
      this.targetFinder = root;
   }

   @Override
   public void addChild(Widget widget) {
      this.children.add(widget);
      // One widget needing a depth clear is enough to clear for the whole layer from then on.
      if(widget.needsDepthClear()) {
         this.needsDepthClear = true;
      }

   }

   // Picks the widget under the finger on touch down and forwards down, move and up to it
   private void dispatchTouch() {
      if(this.targetFinder != null) {
         // Hit-tests in GL coordinates only while no gesture is active; if nothing is hit, the
         // test repeats every frame the finger stays down, so a widget found mid-gesture gets its
         // down then.
         if(TouchInput.isTouching() && !this.touchActive) {
            float[] touchPos = CoordinateMapper.screenToGl(TouchInput.getX(), TouchInput.getY());
            this.touchTarget = this.targetFinder.hitTest(touchPos[0], touchPos[1]);
         }

         if(TouchInput.isTouching() && this.touchTarget != null) {
            if(!this.touchActive) {
               this.touchActive = true;
               GlLog.e("dddd", "hit target:" + this.touchTarget.getName() + ":onTouchDown");
               // Listeners get raw screen coordinates from TouchInput, not the mapped ones used
               // for the hit test.
               this.touchTarget.getTouchListener().onTouchDown(TouchInput.getX(), TouchInput.getY());
            } else {
               GlLog.e("dddd", "hit target:" + this.touchTarget.getName() + ":onTouchMove");
               this.touchTarget.getTouchListener().onTouchMove(TouchInput.getX(), TouchInput.getY());
            }
         } else if(this.touchActive) {
            this.touchActive = false;
            GlLog.e("dddd", "hit target:" + this.touchTarget.getName() + ":onTouchUp");
            // Uses the position TouchInput reports on the first frame without a touch.
            this.touchTarget.getTouchListener().onTouchUp(TouchInput.getX(), TouchInput.getY());
            this.touchTarget = null;
         }

      }
   }

   /**
    * Same value invoke returns for getWallpaperPrecent.
    */
   public float getAlpha() {
      return this.alpha;
   }

   /**
    * The script reads the changed key from onSettingsChange_name before onSettingsChange runs.
    */
   class WallpaperSettingsListener implements SettingsCallback {
      @Override
      public void onSettingsChanged(String key) {
         WallpaperLayer.this.scriptEngine.setVariable(WallpaperLayer.this.scriptId, "onSettingsChange_name", new Value(key));
         WallpaperLayer.this.scriptEngine.callFunction(WallpaperLayer.this.scriptId, WallpaperLayer.this.modelId, "onSettingsChange");
      }
   }

   /**
    * Each event writes its coordinates into variables named after its hook, such as onTouchMove_x.
    */
   class WallpaperTouchListener extends TouchCallback {
      @Override
      public void onTouchDown(float x, float y) {
         WallpaperLayer.this.scriptEngine.setVariable(WallpaperLayer.this.scriptId, "onTouchDown_x", new Value(x));
         WallpaperLayer.this.scriptEngine.setVariable(WallpaperLayer.this.scriptId, "onTouchDown_y", new Value(y));
         WallpaperLayer.this.scriptEngine.callFunction(WallpaperLayer.this.scriptId, WallpaperLayer.this.modelId, "onTouchDown");
      }

      @Override
      public void onTouchMove(float x, float y) {
         WallpaperLayer.this.scriptEngine.setVariable(WallpaperLayer.this.scriptId, "onTouchMove_x", new Value(x));
         WallpaperLayer.this.scriptEngine.setVariable(WallpaperLayer.this.scriptId, "onTouchMove_y", new Value(y));
         WallpaperLayer.this.scriptEngine.callFunction(WallpaperLayer.this.scriptId, WallpaperLayer.this.modelId, "onTouchMove");
      }

      @Override
      public void onTouchUp(float x, float y) {
         WallpaperLayer.this.scriptEngine.setVariable(WallpaperLayer.this.scriptId, "onTouchUp_x", new Value(x));
         WallpaperLayer.this.scriptEngine.setVariable(WallpaperLayer.this.scriptId, "onTouchUp_y", new Value(y));
         WallpaperLayer.this.scriptEngine.callFunction(WallpaperLayer.this.scriptId, WallpaperLayer.this.modelId, "onTouchUp");
      }
   }

   class WallpaperClickListener extends ClickCallback {
      @Override
      public void onClick(float x, float y) {
         WallpaperLayer.this.scriptEngine.setVariable(WallpaperLayer.this.scriptId, "onClick_x", new Value(x));
         WallpaperLayer.this.scriptEngine.setVariable(WallpaperLayer.this.scriptId, "onClick_y", new Value(y));
         WallpaperLayer.this.scriptEngine.callFunction(WallpaperLayer.this.scriptId, WallpaperLayer.this.modelId, "onClick");
      }
   }

   /**
    * Effect start and end carry no data; the script only learns that they happened.
    */
   class WallpaperEffectListener extends DesktopEffectCallback {
      @Override
      public void onEffectStart() {
         WallpaperLayer.this.scriptEngine.callFunction(WallpaperLayer.this.scriptId, WallpaperLayer.this.modelId, "onDesktopEffectStart");
      }

      @Override
      public void onEffectEnd() {
         WallpaperLayer.this.scriptEngine.callFunction(WallpaperLayer.this.scriptId, WallpaperLayer.this.modelId, "onDesktopEffectEnd");
      }
   }

   class WallpaperIconDragListener extends IconDragCallback {
      @Override
      public void onDragStart() {
         WallpaperLayer.this.scriptEngine.callFunction(WallpaperLayer.this.scriptId, WallpaperLayer.this.modelId, "onIconStartDrag");
      }

      @Override
      public void onDragEnd() {
         WallpaperLayer.this.scriptEngine.callFunction(WallpaperLayer.this.scriptId, WallpaperLayer.this.modelId, "onIconEndDrag");
      }
   }

   /**
    * Passes the whole reading as one value; a null reading is dropped without calling the hook.
    */
   class WallpaperRotationListener extends SensorCallback {
      @Override
      public void onSensorChanged(float[] data) {
         if(data != null) {
            WallpaperLayer.this.scriptEngine.setVariable(WallpaperLayer.this.scriptId, "onRotationVectorSensorChanged_value", new Value(data));
            WallpaperLayer.this.scriptEngine.callFunction(WallpaperLayer.this.scriptId, WallpaperLayer.this.modelId, "onRotationVectorSensorChanged");
         }

      }
   }

   /**
    * Splits a reading into X, Y and Z variables, so it needs at least three values; a null one is
    * dropped.
    */
   class WallpaperSensorListener extends SensorCallback {
      @Override
      public void onSensorChanged(float[] data) {
         if(data != null) {
            WallpaperLayer.this.scriptEngine.setVariable(WallpaperLayer.this.scriptId, "onSensorChanged_sensorX", new Value(data[0]));
            WallpaperLayer.this.scriptEngine.setVariable(WallpaperLayer.this.scriptId, "onSensorChanged_sensorY", new Value(data[1]));
            WallpaperLayer.this.scriptEngine.setVariable(WallpaperLayer.this.scriptId, "onSensorChanged_sensorZ", new Value(data[2]));
            WallpaperLayer.this.scriptEngine.callFunction(WallpaperLayer.this.scriptId, WallpaperLayer.this.modelId, "onSensorChanged");
         }

      }
   }
}
