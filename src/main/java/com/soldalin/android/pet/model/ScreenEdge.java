/*
 * Selects which side's transparent margin getEdgeOffset scales and returns.
 */
package com.soldalin.android.pet.model;

public enum ScreenEdge {
    Left,
    top,
    right,
    bottom
}
