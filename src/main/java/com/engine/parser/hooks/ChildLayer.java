/*
 * Contract for layers that collect widgets and dispose of them later.
 */
package com.engine.parser.hooks;

import com.engine.parser.theme.node.Widget;

public interface ChildLayer {
   void addChild(Widget widget);

   void dispose();
}
