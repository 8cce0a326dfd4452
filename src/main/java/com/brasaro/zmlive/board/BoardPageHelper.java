/*
 * Implements ToolListener by passing each choice straight to the TEduBoardController given to the
 * constructor. The controller is the only state it keeps.
 */
package com.brasaro.zmlive.board;

import android.graphics.Color;

import com.brasaro.zmlive.activity.live.LivePlayActivity;
import com.tencent.teduboard.TEduBoardController;

/**
 * Hands the tools, colours and sizes picked in the board popups to the board.
 */
public class BoardPageHelper implements ToolListener {
    private TEduBoardController boardController;

    public BoardPageHelper(TEduBoardController boardController, LivePlayActivity activity) {
        this.boardController = boardController;
    }

    /**
     * Splits a packed Android ARGB int into its channels; for example, 0x80FF0000 gives red 255,
     * green 0, blue 0 and alpha 128.
     */
    private TEduBoardController.TEduBoardColor toBoardColor(int color) {
        return new TEduBoardController.TEduBoardColor(Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color));
    }

    @Override
    public void onToolSelected(int toolId) {
        boardController.setToolType(toolId);
    }

    /**
     * 文字颜色
     */
    @Override
    public void onTextColorChanged(int color) {
        boardController.setTextColor(toBoardColor(color));
    }

    @Override
    public void onBrushColorChanged(int color) {
        boardController.setBrushColor(toBoardColor(color));
    }

    @Override
    public void onThicknessChanged(int thickness) {
        // The thickness number is passed on unchanged, with no scaling here.
        boardController.setBrushThin(thickness);
    }

    /**
     * 文字大小
     */
    @Override
    public void onTextSizeChanged(int textSize) {
        boardController.setTextSize(textSize);
    }

    @Override
    public void onShapeChanged(int shapeType) {
        // Shapes are board tool types too, so choosing a shape replaces the current tool in the
        // same way as onToolSelected.
        boardController.setToolType(shapeType);
    }
}
