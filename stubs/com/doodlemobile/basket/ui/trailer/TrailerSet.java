/*
 * Stand-in for the third-party engine's com.doodlemobile.basket.ui.trailer.TrailerSet (not its
 * source): the trailers of one trailer XML.
 */
package com.doodlemobile.basket.ui.trailer;

import android.util.AttributeSet;

import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.ui.UIView;

import java.util.ArrayList;

public class TrailerSet {
	ArrayList<Trailer> trailers = new ArrayList<Trailer>();

	public TrailerSet(IContext context, AttributeSet attrs) {
	}

	void addTrailer(Trailer trailer) {
		trailers.add(trailer);
	}

	/** The trailer with the id, or null. */
	public Trailer getTrailer(int id) {
		for (Trailer trailer : trailers) {
			if (trailer.getId() == id)
				return trailer;
		}
		return null;
	}

	/** Binds every trailer's targets to the views of the tree. */
	public void prepare(UIView root) {
		for (Trailer trailer : trailers)
			trailer.prepare(root);
	}
}
