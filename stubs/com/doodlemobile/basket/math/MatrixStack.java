/*
 * Stand-in for the third-party engine's com.doodlemobile.basket.math.MatrixStack (not its source):
 * only the type is used, since the stand-in draws nothing.
 */
package com.doodlemobile.basket.math;

public class MatrixStack {
}
