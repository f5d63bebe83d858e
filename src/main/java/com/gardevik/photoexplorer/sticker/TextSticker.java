/*
 * Text sticker whose content size comes from a StaticLayout. The setters change the paint, text
 * and alignment but do not rebuild the layout. resizeText measures and rebuilds it, while draw,
 * getWidth and getHeight build it only when none exists yet, so after changing text a caller must
 * call resizeText to get the new size.
 */
package com.gardevik.photoexplorer.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * 文字贴纸，可多行
 */
public class TextSticker extends Sticker {
    private final Context context;
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    private StaticLayout layout;
    private int width;

    public TextSticker(Context context) {
        this.context = context;
        paint.setColor(Color.BLACK);
        // Defaults to black text at 20sp.
        setMaxTextSize(20);
    }

    public TextSticker setText(String text) {
        // Null becomes an empty string, so split and StaticLayout never see null.
        this.text = text == null ? "" : text;
        return this;
    }

    public String getText() {
        return text;
    }

    public TextSticker setTextColor(int color) {
        paint.setColor(color);
        return this;
    }

    public TextSticker setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
        return this;
    }

    /**
     * 文字大小，单位sp
     */
    public TextSticker setMaxTextSize(float size) {
        // Converts sp to pixels with the current display metrics, e.g. 20sp at a scaled density of
        // 3 gives 60 px.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                context.getResources().getDisplayMetrics()));
        return this;
    }

    /**
     * 按当前文字重新计算大小：宽为最长一行
     */
    public TextSticker resizeText() {
        // Width starts at 1 so empty text still gets a positive layout width. Each line is
        // measured on its own, and the layout width equals the longest line, so no line wraps.
        width = 1;
        for (String line : text.split("\n")) {
            width = Math.max(width, (int) Math.ceil(paint.measureText(line)));
        }
        layout = new StaticLayout(text, paint, width, alignment, 1f, 0f, false);
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        if (layout == null) {
            resizeText();
        }
        canvas.save();
        canvas.concat(getMatrix());
        layout.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getWidth() {
        if (layout == null) {
            resizeText();
        }
        return width;
    }

    @Override
    public int getHeight() {
        if (layout == null) {
            resizeText();
        }
        return layout.getHeight();
    }
}
