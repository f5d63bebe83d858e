/*
 * Collects settings for a guide with chained setters; the fields are package-private so Guide and
 * its mask read them straight from the builder. createGuide passes this builder itself, so setters
 * called later still affect a guide that has not been shown yet.
 */
package com.gardevik.photoexplorer.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导层的设置：高亮的目标视图、遮罩透明度、说明组件等
 */
public class GuideBuilder {

    public interface OnVisibilityChangedListener {
        void onShown();

        void onDismiss();
    }

    /**
     * Must be set before show, which reads its location and size.
     */
    View targetView;
    /**
     * At the default 255 the mask is opaque.
     */
    int alpha = 255;
    boolean overlayTarget;
    /**
     * -1 means no exit animation.
     */
    int exitAnimationId = -1;
    boolean outsideTouchable;
    /**
     * Converted to pixels with the screen density when the guide is shown.
     */
    int highTargetPadding;
    OnVisibilityChangedListener listener;
    /**
     * Views are added to the mask in this order, so later components draw on top.
     */
    List<Component> components = new ArrayList<Component>();

    public GuideBuilder setTargetView(View targetView) {
        this.targetView = targetView;
        return this;
    }

    /**
     * 遮罩透明度，0到255
     */
    public GuideBuilder setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    /**
     * 为true时目标视图也被遮罩
     */
    public GuideBuilder setOverlayTarget(boolean overlayTarget) {
        this.overlayTarget = overlayTarget;
        return this;
    }

    public GuideBuilder setExitAnimationId(int exitAnimationId) {
        this.exitAnimationId = exitAnimationId;
        return this;
    }

    /**
     * 为true时触摸传给引导层下面的界面
     */
    public GuideBuilder setOutsideTouchable(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
        return this;
    }

    /**
     * 高亮区域在目标视图外的留白，单位dp
     */
    public GuideBuilder setHighTargetPadding(int padding) {
        this.highTargetPadding = padding;
        return this;
    }

    public GuideBuilder setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        this.listener = listener;
        return this;
    }

    public GuideBuilder addComponent(Component component) {
        components.add(component);
        return this;
    }

    public Guide createGuide() {
        return new Guide(this);
    }
}
