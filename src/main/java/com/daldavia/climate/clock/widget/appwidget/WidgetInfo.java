package com.daldavia.climate.clock.widget.appwidget;

/**
 * One widget of the store: its provider class, its preview image and its name.
 */
public class WidgetInfo {
    /**
     * The provider class to place, and the image resource shown for it in the store.
     */
    public final Class<? extends AbstractAppWidget> clz;
    public final int previewRes;
    public final String name;

    public WidgetInfo(Class<? extends AbstractAppWidget> clz, int previewRes, String name) {
        this.clz = clz;
        this.previewRes = previewRes;
        this.name = name;
    }
}
