/*
 * Receives the ARGB colour ColorPicker picks, once for every touch event inside its field.
 */
package com.ixtafen.learn_to_draw.widget;

public interface ColorChangeListener {
    void onColorChanged(int color);
}
