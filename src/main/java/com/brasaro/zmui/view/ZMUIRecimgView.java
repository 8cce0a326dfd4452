/*
 * Draws the image drawable as a bitmap that fills the view, clipped to a rounded rectangle with
 * radius cornerRadius. Each onDraw converts the drawable to a bitmap and wraps it in a
 * BitmapShader scaled to cover the view. It then paints the view's bounds as a round rect with
 * that shader.
 */
package com.brasaro.zmui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class ZMUIRecimgView extends ImageView {

    private BitmapShader shader;
    private int cornerRadius = 500;
    private Matrix matrix = new Matrix();
    private Paint paint = new Paint();

    public ZMUIRecimgView(Context context) {
        this(context, null);
    }

    public ZMUIRecimgView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    ZMUIRecimgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setAntiAlias(true);
    }

    /**
     * BitmapDrawables give their bitmap directly; other drawables are rendered into a new ARGB
     * bitmap at their intrinsic size, falling back to the view size when a dimension is not
     * positive.
     */
    private Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = drawable.getIntrinsicWidth() <= 0 ? getWidth() : drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight() <= 0 ? getHeight() : drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is never called, so ImageView's own drawing and scale type are not used.
        if (getDrawable() == null) {
            return;
        }
        Bitmap bmp = toBitmap(getDrawable());
        shader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        int bmpW = bmp.getWidth();
        int bmpH = bmp.getHeight();
        int viewW = getWidth();
        int viewH = getHeight();
        float scale = 1;
        if (bmpW != viewW || bmpH != viewH) {
            float scaleW = 1.0f * viewW / bmpW;
            float scaleH = 1.0f * viewH / bmpH;
            // Taking the larger factor makes the bitmap cover the view: a 100x50 bitmap in a
            // 200x200 view scales by 4 to 400x200, and the part past the right edge is cut off
            // because scaling is anchored at the top-left.
            scale = Math.max(scaleW, scaleH);
        }
        matrix.setScale(scale, scale);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight())
                , cornerRadius, cornerRadius, paint);
    }
}
