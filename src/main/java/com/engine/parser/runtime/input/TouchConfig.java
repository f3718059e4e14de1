/*
 * Holds one process-wide switch that EngineHost reads on every touch move.
 */
package com.engine.parser.runtime.input;

public class TouchConfig {
   /**
    * Moves reach the host's touch callbacks only while this is set.
    */
   public static boolean touchMoveEnabled;
}
