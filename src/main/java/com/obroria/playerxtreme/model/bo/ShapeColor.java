/*
 * An immutable pair of colour strings set at construction; nothing here parses them, so a bad
 * value fails only where it is parsed.
 */
package com.obroria.playerxtreme.model.bo;

/**
 * A theme's two colours, as strings Color.parseColor accepts ("#FF8800").
 */
public class ShapeColor {

    private String startColor;
    private String endColor;

    public ShapeColor(String startColor, String endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
    }

    public String getStartColor() {
        return startColor;
    }

    public String getEndColor() {
        return endColor;
    }
}
