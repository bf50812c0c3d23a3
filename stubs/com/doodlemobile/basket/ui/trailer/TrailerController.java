/*
 * Stand-in for the third-party engine's com.doodlemobile.basket.ui.trailer.TrailerController (not
 * its source): the project only names the type, as a TrailerInflater.Factory return type.
 */
package com.doodlemobile.basket.ui.trailer;

public class TrailerController {
}
