/*
 * Receives board drawing changes as ints: the chosen tool, text and brush color, thickness, text
 * size and shape.
 */
package com.brasaro.zmlive.board;

public interface ToolListener {
    void onToolSelected(int toolId);
    void onTextColorChanged(int color);
    void onBrushColorChanged(int color);
    void onThicknessChanged(int thickness);
    void onTextSizeChanged(int textSize);

    void onShapeChanged(int shapeType);
}
