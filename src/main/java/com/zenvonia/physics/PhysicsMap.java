/*
 * Map that reads nine optional layer resource ids from its XML attributes at construction, and
 * lets the inflater build PhysicsLayer and ScrollingBackground layers for their tag names. After
 * inflation it looks up each configured id and stores that layer in a public field. Scene and game
 * code then reach the physics, map, element, background and other layers through these fields
 * instead of searching by id.
 */
package com.zenvonia.physics;

import android.util.AttributeSet;

import com.doodlemobile.basket.game2d.Layer;
import com.doodlemobile.basket.game2d.Map;
import com.doodlemobile.basket.game2d.MapInflater;
import com.doodlemobile.basket.interfaces.IContext;

import org.xmlpull.v1.XmlPullParser;

public final class PhysicsMap extends Map {
	public PhysicsLayer animationLayer;
	
	public ScrollingBackground backgroundLayer;
	public ScrollingBackground backgroundLayer2;
	public ScrollingBackground backgroundLayer3;
	public ScrollingBackground injuryLayer;
	public ScrollingBackground switchLayer;

	public PhysicsLayer elementLayer;
	public PhysicsLayer mapLayer;
	public PhysicsLayer physicsLayer;

	/**
	 * Each id is -1 when its attribute is absent, and the matching public field then stays null
	 * after inflation.
	 */
	int physicsLayerId;
	int mapLayerId;
	int backgroundLayerId;
	int injuryLayerId;
	int backgroundLayer2Id;
	int backgroundLayer3Id;
	int animationLayerId;
	int switchLayerId;
	int elementLayerId;
	
	public PhysicsMap(IContext context, AttributeSet attrs){
		super(context, attrs);
		
		physicsLayerId = attrs.getAttributeResourceValue(null, "physics_layer", -1);		
		mapLayerId = attrs.getAttributeResourceValue(null, "map_layer", -1);
		backgroundLayerId = attrs.getAttributeResourceValue(null, "background_layer", -1);
		injuryLayerId = attrs.getAttributeResourceValue(null, "injury_layer", -1);
		backgroundLayer2Id = attrs.getAttributeResourceValue(null, "background_layer2", -1);
		backgroundLayer3Id = attrs.getAttributeResourceValue(null, "background_layer3", -1);
		animationLayerId = attrs.getAttributeResourceValue(null, "animation_layer", -1);
		switchLayerId = attrs.getAttributeResourceValue(null, "switch_layer", -1);
		elementLayerId = attrs.getAttributeResourceValue(null, "element_layer", -1);
	}
	
	@Override
	protected final Layer createLayer(String name, XmlPullParser parser, IContext context, AttributeSet attrs){
		// Only these two case-sensitive tag names get the custom classes; every other tag falls
		// through to the base Map's own layer creation.
		if ( "PhysicsLayer".equals(name))
			return new PhysicsLayer(context, attrs);
		else if ( "ActBackgroundLayer".equals(name) )
			return new ScrollingBackground(context, attrs);
		
		return super.createLayer(name, parser, context, attrs);
	}
	
	@Override
	protected final void rInflate(MapInflater.Factory factory, IContext context, XmlPullParser parser, AttributeSet attrs){
		// The base inflation must run first, because findLayerById below can only find layers it
		// has already created.
		super.rInflate(factory, context, parser, attrs);
		
		// Each cast requires the id to name a layer built from the matching tag, for example
		// physics_layer pointing at a PhysicsLayer tag; any other layer type makes the cast throw.
		if ( physicsLayerId != -1)
			physicsLayer = (PhysicsLayer) findLayerById(physicsLayerId);
		if ( mapLayerId != -1)
			mapLayer = (PhysicsLayer) findLayerById(mapLayerId);
		if ( backgroundLayerId != -1)
			backgroundLayer = (ScrollingBackground) findLayerById(backgroundLayerId);
		if ( injuryLayerId != -1)
			injuryLayer = (ScrollingBackground) findLayerById(injuryLayerId);
		if ( backgroundLayer2Id != -1)
			backgroundLayer2 = (ScrollingBackground) findLayerById(backgroundLayer2Id);
		if ( backgroundLayer3Id != -1)
			backgroundLayer3 = (ScrollingBackground) findLayerById(backgroundLayer3Id);
		if ( animationLayerId != -1)
			animationLayer = (PhysicsLayer) findLayerById(animationLayerId);
		if (switchLayerId != -1)
			switchLayer = (ScrollingBackground) findLayerById(switchLayerId);
		if (elementLayerId != -1)
			elementLayer = (PhysicsLayer) findLayerById(elementLayerId);
	}
}
