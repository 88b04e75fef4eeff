/*
 * An immutable option row: its three values are set once in the constructor and only read back,
 * and the value is kept as text even when it holds a number.
 */
package com.obroria.playerxtreme.model.bo;

/**
 * One option of a list: its label, its value (a number or a text) and its type; types 2 and 3 are
 * audio options.
 */
public class KeyValuePair {

    private String label;
    private String value;
    private int type;

    public KeyValuePair(String label, String value, int type) {
        this.label = label;
        this.value = value;
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public int getType() {
        return type;
    }
}
