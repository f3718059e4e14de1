/*
 * Runs one theme model's script as a drawn layer and feeds it host events. bindModel probes the
 * script for hook functions and registers a matching listener for each one it finds. Each listener
 * writes any event data into script variables and then calls the hook. Each frame, draw eases the
 * layer alpha from touch state. It then runs the script's init once, followed by its drawCore
 * function or the group node set by setTargetFinder, and routes touches to the widget under the
 * finger. bindModel must run before draw, which uses the engine, script id and model id it sets,
 * and dispose undoes its registrations.
 */
package com.engine.parser.hooks;

import android.hardware.Sensor;
import android.opengl.GLES20;
import android.view.MotionEvent;

import com.cmcm.gl.draw.base.coord.CoordinateMapper;
import com.cmcm.gl.draw.color.ColorHelper;
import com.cmcm.gl.render.RenderContext;
import com.cmcm.gl.util.GlLog;
import com.engine.parser.runtime.DesktopEffectCallback;
import com.engine.parser.runtime.EngineHost;
import com.engine.parser.runtime.IconDragCallback;
import com.engine.parser.runtime.SensorCallback;
import com.engine.parser.runtime.TouchCallback;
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

public class ScriptLayer implements ChildLayer, ScriptFunctionProvider {
   /**
    * Script function that drawScript calls each frame while no group node has been set.
    */
   private static final String DRAW_CORE_NAME = "drawCore";
   private ArrayList<Widget> children;
   /**
    * Id from the engine's newScriptId, passed as the first argument of every setVariable and
    * callFunction here, so this layer's variables and calls share one scope.
    */
   int scriptId;
   ScriptEngine scriptEngine;
   String modelId;
   public EngineHost engineHost;
   /**
    * Alpha the fade heads for: 0 after a touch cancel, 1 after a touch down.
    */
   private float targetAlpha = 1.0F;
   /**
    * Eased alpha for this frame; starting at 1, the layer is fully shown until a cancel is seen.
    */
   private float currentAlpha = 1.0F;
   private boolean initialized;
   private IconDragCallback iconDragListener;
   /**
    * Keeps only the last sensor listener created; if the script defines both sensor hooks it ends
    * up as the rotation listener, while hostListeners still holds both.
    */
   private SensorCallback sensorListener;
   private ScriptLayer.SettingsListener settingsListener;
   /**
    * Every callback bindModel registered with the host, which dispose removes again.
    */
   private ArrayList<Object> hostListeners = new ArrayList<Object>();
   /**
    * Set once any added widget reports needsDepthClear and never reset here; while set, every draw
    * clears the depth buffer first.
    */
   private boolean needsDepthClear = false;
   private boolean touchActive = false;
   /**
    * Widget hit when a gesture began; it is reassigned only while touchActive is false, so one
    * gesture stays with one widget.
    */
   private Widget touchTarget = null;
   /**
    * Optional group node; when set, it draws in place of drawCore and is the tree that
    * dispatchTouch hit-tests.
    */
   private GroupNode targetFinder;

   /**
    * Needs engineHost from the constructor. A listener is created and registered only for hooks
    * that hasFunction confirms, so a script without touch hooks gets no touch events from the
    * host.
    */
   public void bindModel(ThemeModel model) {
      this.scriptEngine = this.engineHost.getScriptEngine();
      this.scriptId = this.scriptEngine.newScriptId();
      this.modelId = model.getId();
      this.scriptEngine.getProviderRegistry().register(this.modelId, this);
      // Only the start hook is probed, yet the listener also calls onIconEndDrag; the same holds
      // for the desktop effect hooks below.
      if(this.scriptEngine.hasFunction(this.modelId, "onIconStartDrag")) {
         this.iconDragListener = new ScriptLayer.IconDragListener();
         this.engineHost.getCallbacks().register(this.iconDragListener);
         this.hostListeners.add(this.iconDragListener);
      }

      if(this.scriptEngine.hasFunction(this.modelId, "onSensorChanged")) {
         this.sensorListener = new ScriptLayer.SensorListener();
         this.engineHost.getCallbacks().register(this.sensorListener, Sensor.TYPE_GRAVITY);
         this.hostListeners.add(this.sensorListener);
      }

      if(this.scriptEngine.hasFunction(this.modelId, "onRotationVectorSensorChanged")) {
         // The gravity listener, if any, stays registered through its entry in hostListeners.
         this.sensorListener = new ScriptLayer.RotationVectorListener();
         this.engineHost.getCallbacks().register(this.sensorListener, Sensor.TYPE_ROTATION_VECTOR);
         this.hostListeners.add(this.sensorListener);
      }

      if(this.scriptEngine.hasFunction(this.modelId, "onDesktopEffectStart")) {
         ScriptLayer.DesktopEffectListener effectListener = new ScriptLayer.DesktopEffectListener();
         this.engineHost.getCallbacks().register(effectListener);
         this.hostListeners.add(effectListener);
      }

      // Any one of the three touch hooks is enough; the single listener then forwards down, move
      // and up alike.
      if(this.scriptEngine.hasFunction(this.modelId, "onTouchMove") || this.scriptEngine.hasFunction(this.modelId, "onTouchDown") || this.scriptEngine.hasFunction(this.modelId, "onTouchUp")) {
         ScriptLayer.TouchListener touchListener = new ScriptLayer.TouchListener();
         this.engineHost.getCallbacks().register(touchListener);
         this.hostListeners.add(touchListener);
      }

      if(this.scriptEngine.hasFunction(this.modelId, "onSettingsChange")) {
         this.settingsListener = new ScriptLayer.SettingsListener();
         // This goes to the process-wide settings registry; dispose removes it, as it does the
         // host listeners above.
         SettingsRegistry.getInstance().register(this.settingsListener);
      }

   }

   public void reset() {
   }

   @Override
   public Value invoke(String name, Value... args) {
      return null;
   }

   @Override
   public void dispose() {
      // Each child is disposed before the list is cleared and set to null, so addChild and
      // drawChildren must not be called after dispose.
      for(int i = 0; i < this.children.size(); ++i) {
         this.children.get(i).dispose();
      }

      this.children.clear();
      this.children = null;
      // Unbinds the model, so that no host event, setting or script call reaches this layer again.
      for(int i = 0; i < this.hostListeners.size(); ++i) {
         // Unregisters gravity and rotation listeners separately, even when both passed through
         // the one sensorListener field.
         this.engineHost.getCallbacks().unregister(this.hostListeners.get(i));
      }

      this.hostListeners.clear();
      SettingsRegistry.getInstance().unregister(this.settingsListener);
      this.engineHost.getScriptEngine().getProviderRegistry().unregister(this.modelId, this);
   }

   public ScriptLayer(EngineHost host) {
      this.engineHost = host;
      this.children = new ArrayList<Widget>();
   }

   /**
    * Writes size and alpha before any script code runs, so init and drawCore both read this
    * frame's values.
    */
   public void drawScript(int width, int height, float alpha) {
      this.scriptEngine.setGlobal("canvasWidth", new Value(width));
      // Width relative to 1080: a 720-wide canvas gives 0.667, a 1440-wide one 1.333.
      this.scriptEngine.setGlobal("canvasScaleXXHDPI", new Value(width / 1080.0F));
      this.scriptEngine.setVariable(this.scriptId, "drawCore_width", new Value(width));
      this.scriptEngine.setVariable(this.scriptId, "drawCore_height", new Value(height));
      // draw passes its eased currentAlpha here, always above 0 and at most 1.
      this.scriptEngine.setVariable(this.scriptId, "drawCore_CoreCurrentAlpha", new Value(alpha));
      // init runs lazily on the first drawn frame, after the variables above are set, and never
      // again.
      if(!this.initialized) {
         this.scriptEngine.callFunction(this.scriptId, this.modelId, "init");
         this.initialized = true;
      }

      if(this.targetFinder == null) {
         this.scriptEngine.callFunction(this.scriptId, this.modelId, DRAW_CORE_NAME);
      } else {
         this.targetFinder.draw();
      }

   }

   public final void draw(int width, int height, float targetAlpha, float viewportAlpha, float[] arrowColor) {
      if(this.needsDepthClear) {
         GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT);
      }

      // A cancel aims for hidden and a down for shown. Any other state keeps the current target,
      // so a fade in progress continues.
      if(TouchInput.getState() == MotionEvent.ACTION_CANCEL) {
         this.targetAlpha = 0.0F;
      } else if(TouchInput.getState() == MotionEvent.ACTION_DOWN) {
         this.targetAlpha = 1.0F;
      }

      // Ease the current alpha toward the target and snap once close enough
      this.currentAlpha += (this.targetAlpha - this.currentAlpha) * 0.15F;
      // Example with target 0: alpha goes 1, 0.85, 0.7225 and on, keeping 85% of the gap each
      // frame; after 29 frames the gap, about 0.009, is under 0.01 and alpha snaps to exactly 0.
      if(Math.abs(this.currentAlpha - this.targetAlpha) < 0.01D) {
         this.currentAlpha = this.targetAlpha;
      }

      // At exactly 0 the script is skipped, so a faded layer runs neither init nor drawCore.
      if(this.currentAlpha > 0.0F) {
         if(arrowColor != null) {
            // Scales the layer alpha to the 0 to 255 range; an alpha of 0.5 passes 127.5.
            ColorHelper.applyAlpha(arrowColor, this.currentAlpha * 255.0F);
         }

         this.drawScript(width, height, this.currentAlpha);
      }

      // Runs after drawing and even at alpha 0, so widgets keep receiving touches while the layer
      // is hidden.
      this.dispatchTouch();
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
      this.targetFinder = root;
   }

   @Override
   public void addChild(Widget widget) {
      this.children.add(widget);
      if(widget.needsDepthClear()) {
         this.needsDepthClear = true;
      }

   }

   // Picks the widget under the finger on touch down and forwards down, move and up to it
   private void dispatchTouch() {
      if(this.targetFinder != null) {
         // Hit-tests in GL coordinates only while no gesture is active; if nothing is hit,
         // touchActive stays false and the test repeats each frame the finger stays down.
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
            this.touchTarget.getTouchListener().onTouchUp(TouchInput.getX(), TouchInput.getY());
            this.touchTarget = null;
         }

      }
   }

   /**
    * The script reads the changed key from onSettingsChange_name.
    */
   class SettingsListener implements SettingsCallback {
      @Override
      public void onSettingsChanged(String key) {
         ScriptLayer.this.scriptEngine.setVariable(ScriptLayer.this.scriptId, "onSettingsChange_name", new Value(key));
         ScriptLayer.this.scriptEngine.callFunction(ScriptLayer.this.scriptId, ScriptLayer.this.modelId, "onSettingsChange");
      }
   }

   /**
    * Each event writes its coordinates into variables named after its hook, such as onTouchDown_x.
    */
   class TouchListener extends TouchCallback {
      @Override
      public void onTouchDown(float x, float y) {
         ScriptLayer.this.scriptEngine.setVariable(ScriptLayer.this.scriptId, "onTouchDown_x", new Value(x));
         ScriptLayer.this.scriptEngine.setVariable(ScriptLayer.this.scriptId, "onTouchDown_y", new Value(y));
         ScriptLayer.this.scriptEngine.callFunction(ScriptLayer.this.scriptId, ScriptLayer.this.modelId, "onTouchDown");
      }

      @Override
      public void onTouchMove(float x, float y) {
         ScriptLayer.this.scriptEngine.setVariable(ScriptLayer.this.scriptId, "onTouchMove_x", new Value(x));
         ScriptLayer.this.scriptEngine.setVariable(ScriptLayer.this.scriptId, "onTouchMove_y", new Value(y));
         ScriptLayer.this.scriptEngine.callFunction(ScriptLayer.this.scriptId, ScriptLayer.this.modelId, "onTouchMove");
      }

      @Override
      public void onTouchUp(float x, float y) {
         ScriptLayer.this.scriptEngine.setVariable(ScriptLayer.this.scriptId, "onTouchUp_x", new Value(x));
         ScriptLayer.this.scriptEngine.setVariable(ScriptLayer.this.scriptId, "onTouchUp_y", new Value(y));
         ScriptLayer.this.scriptEngine.callFunction(ScriptLayer.this.scriptId, ScriptLayer.this.modelId, "onTouchUp");
      }
   }

   class DesktopEffectListener extends DesktopEffectCallback {
      @Override
      public void onEffectStart() {
         ScriptLayer.this.scriptEngine.callFunction(ScriptLayer.this.scriptId, ScriptLayer.this.modelId, "onDesktopEffectStart");
      }

      @Override
      public void onEffectEnd() {
         ScriptLayer.this.scriptEngine.callFunction(ScriptLayer.this.scriptId, ScriptLayer.this.modelId, "onDesktopEffectEnd");
      }
   }

   /**
    * Passes the whole reading as one value; a null reading is dropped without calling the hook.
    */
   class RotationVectorListener extends SensorCallback {
      @Override
      public void onSensorChanged(float[] data) {
         if(data != null) {
            ScriptLayer.this.scriptEngine.setVariable(ScriptLayer.this.scriptId, "onRotationVectorSensorChanged_value", new Value(data));
            ScriptLayer.this.scriptEngine.callFunction(ScriptLayer.this.scriptId, ScriptLayer.this.modelId, "onRotationVectorSensorChanged");
         }

      }
   }

   /**
    * Reads data[0] to data[2] into X, Y and Z variables, so a reading needs at least three values;
    * a null one is dropped.
    */
   class SensorListener extends SensorCallback {
      @Override
      public void onSensorChanged(float[] data) {
         if(data != null) {
            ScriptLayer.this.scriptEngine.setVariable(ScriptLayer.this.scriptId, "onSensorChanged_sensorX", new Value(data[0]));
            ScriptLayer.this.scriptEngine.setVariable(ScriptLayer.this.scriptId, "onSensorChanged_sensorY", new Value(data[1]));
            ScriptLayer.this.scriptEngine.setVariable(ScriptLayer.this.scriptId, "onSensorChanged_sensorZ", new Value(data[2]));
            ScriptLayer.this.scriptEngine.callFunction(ScriptLayer.this.scriptId, ScriptLayer.this.modelId, "onSensorChanged");
         }

      }
   }

   class IconDragListener extends IconDragCallback {
      @Override
      public void onDragStart() {
         ScriptLayer.this.scriptEngine.callFunction(ScriptLayer.this.scriptId, ScriptLayer.this.modelId, "onIconStartDrag");
      }

      @Override
      public void onDragEnd() {
         ScriptLayer.this.scriptEngine.callFunction(ScriptLayer.this.scriptId, ScriptLayer.this.modelId, "onIconEndDrag");
      }
   }
}
