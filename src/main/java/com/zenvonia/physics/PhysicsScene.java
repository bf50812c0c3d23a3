/*
 * Game scene that owns a Box2D world and converts actor pixel coordinates to meters through
 * pixelsPerMeter. It builds bodies in several fixed fixture layouts, tagging each body with its
 * actor and some fixtures with Integer indices that the contact listener passes on. All create
 * methods reuse the shared bodyDef, fixtureDef and boxShape. The scene also inflates the level
 * map, acting as the map factory itself. Each update cancels gravity for anti-gravity actors and
 * destroys bodies that have no actor, or every body when a reset is requested.
 */
package com.zenvonia.physics;

import android.util.AttributeSet;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.doodlemobile.basket.game2d.GameScene;
import com.doodlemobile.basket.game2d.Layer;
import com.doodlemobile.basket.game2d.Map;
import com.doodlemobile.basket.game2d.MapInflater;
import com.doodlemobile.basket.interfaces.IContext;
import com.dalrolia.R;

import java.util.Iterator;

public class PhysicsScene extends GameScene implements MapInflater.Factory {
	/**
	 * Pixel values are divided by this to get meters; an actor at x=300 px is placed at 20 m.
	 */
	public static float pixelsPerMeter = 15f;
   
	static{
		// The native Box2D library has to be loaded before the constructor creates the World.
		new com.badlogic.gdx.utils.SharedLibraryLoader().load("gdx-box2d");
	}
	
	protected PhysicsMap map=null;
	protected ContactListener contactListener;
	protected World world;
	public boolean suspended=false;
	public boolean resetRequested = false;
	public boolean trackContacts = false;
	/**
	 * Each create call sets only some fields of these shared objects, so values it skips, such as
	 * bullet and damping in createStaticBody, carry over from the previous call.
	 */
	public PolygonShape boxShape = new PolygonShape();
	public FixtureDef fixtureDef = new FixtureDef();
	public BodyDef bodyDef = new BodyDef();
	
	public Vector2 scratch = new Vector2();
	public PhysicsScene(IContext context) {
		super(context);
		scratch.set(0,0);
		// The world starts with zero gravity and with sleeping of idle bodies enabled; the real
		// gravity is set on the next lines.
		world = new World(scratch,true);
		// Gravity is 150 along +y with a small 0.3 along +x, in meters per second squared.
		scratch.set(.3f, 150f);
		world.setGravity(scratch);
		
		contactListener = new PhysicsContactListener(this);
		world.setContactListener(contactListener);
	}
	
	private void destroyBody(Body body){
		if(body != null) world.destroyBody(body);
	}
	
	public final void applyLayers() {
		// Needs loadMap to have run first, because map is null until then.
		this.setLayers(map.getLayers());
	}
	
	/**
	 * Kinematic body with three fixtures: a wide thin solid strip tagged 5, plus sensors over the
	 * +y and -y halves of the actor tagged 2 and 1.
	 */
	public final void createKinematicBody(PhysicsActor physicsActor){
		if(physicsActor != null){
			bodyDef.type = BodyDef.BodyType.KinematicBody;
			bodyDef.position.set(physicsActor.getX()/pixelsPerMeter, physicsActor.getY()/pixelsPerMeter);
			bodyDef.linearDamping = 0.f;
			bodyDef.angularDamping = 0.01f;
			bodyDef.bullet = physicsActor.bullet;
			Body body = world.createBody(bodyDef);
			// The half-width is (width+50)/2 px, so the strip sticks out 25 px on each side; a 100
			// px wide actor gives a 75 px (5 m) half-width and a 2 px half-height.
			boxShape.setAsBox(((physicsActor.getMaxX()-physicsActor.getMinX()+50)/2)/pixelsPerMeter, 2f/pixelsPerMeter);
			fixtureDef.shape = boxShape;
			fixtureDef.density = physicsActor.density;
			fixtureDef.isSensor = false;
			fixtureDef.friction= 0.f;
			fixtureDef.filter.categoryBits = 0x0002;
			// Category 2 with mask 4: the strip only collides with category-4 fixtures whose own
			// mask includes 2.
			fixtureDef.filter.maskBits = 0x0004;
			Fixture fixture = body.createFixture(fixtureDef);
			fixture.setUserData(new Integer(5));
			
			// The sensor is centred at h/4+6 px with half-height h/4, so for h=80 it spans y 6 to
			// 46 px relative to the body; the -y sensor below mirrors it, and both meet at +6 px
			// rather than at the centre.
			boxShape.setAsBox(((physicsActor.getMaxX()-physicsActor.getMinX())/2)/pixelsPerMeter, ((physicsActor.getMaxY()-physicsActor.getMinY())/4)/pixelsPerMeter, new Vector2(0,(physicsActor.getMaxY()-physicsActor.getMinY())/4/pixelsPerMeter + 6f/pixelsPerMeter),0.f);
			fixtureDef.shape = boxShape;
			fixtureDef.density = physicsActor.density;
			fixtureDef.isSensor = true;
			fixtureDef.friction= 0.f;
			fixtureDef.filter.categoryBits = 0x0004;
			fixtureDef.filter.maskBits = 0x0008;
			Fixture sensor = body.createFixture(fixtureDef);
			sensor.setUserData(new Integer(2));
			
			boxShape.setAsBox(((physicsActor.getMaxX()-physicsActor.getMinX())/2)/pixelsPerMeter, ((physicsActor.getMaxY()-physicsActor.getMinY())/4)/pixelsPerMeter, new Vector2(0,-(physicsActor.getMaxY()-physicsActor.getMinY())/4/pixelsPerMeter + 6f/pixelsPerMeter),0.f);
			fixtureDef.shape = boxShape;
			fixtureDef.density = physicsActor.density;
			fixtureDef.isSensor = true;
			fixtureDef.friction= 0.f;
			fixtureDef.filter.categoryBits = 0x0004;
			fixtureDef.filter.maskBits = 0x0008;
			Fixture sensor2 = body.createFixture(fixtureDef);
			sensor2.setUserData(new Integer(1));

			// The body's user data links it back to its actor for the contact listener and for
			// update().
			body.setFixedRotation(true);
			body.setUserData(physicsActor);
			physicsActor.setBody(body);
		}
	}
	
	/**
	 * setAsBox takes half-extents, so width and height here are half sizes: the body is 2*width by
	 * 2*height px, centred at (x, y) px.
	 */
	public final void createStaticBody(PhysicsActor physicsActor, float x, float y, float width, float height){
		if(physicsActor != null){
			bodyDef.type = BodyDef.BodyType.StaticBody;
			bodyDef.position.set(x/pixelsPerMeter, y/pixelsPerMeter);
			bodyDef.angularDamping = 0.01f;
			boxShape.setAsBox(width/pixelsPerMeter, height/pixelsPerMeter);
			fixtureDef.shape = boxShape;
			// Unlike the kinematic body's fixed bits, the sensor flag and filter come from the
			// actor.
			fixtureDef.isSensor = physicsActor.sensor;
			fixtureDef.friction= 0.f;
			fixtureDef.filter.categoryBits = physicsActor.categoryBits;
			fixtureDef.filter.maskBits = physicsActor.maskBits; 
			Body body = world.createBody(bodyDef);
			Fixture fix = body.createFixture(fixtureDef);
			fix.setUserData(new Integer(5));
			
			
			body.setUserData(physicsActor);
			physicsActor.setBody(body);
		}
	}
	
	public final void loadMap(IContext context){
		MapInflater inflater = new MapInflater(context, this);
		// This always inflates the same level resource; the cast relies on onCreateMap returning a
		// PhysicsMap.
		map = (PhysicsMap) inflater.inflate(context.getXmlResource(R.xml.l1));
	}
	
	public final PhysicsMap getMap(){
		return map;
	} 
	
	@Override
	public Layer onCreateLayer(String name, IContext context, AttributeSet attrs) {
		return null;
	}
	
	@Override
	public Map onCreateMap(String name, IContext context, AttributeSet attrs) {
		// Every map tag, whatever its name, becomes a PhysicsMap.
		return new PhysicsMap(context, attrs);
	}

	@Override
	public void update(long elapsedTime){
		// Bodies are copied into a fresh array first, so destroying them inside the loop does not
		// disturb the iteration.
		Array<Body> bodies = new Array<Body>();
		world.getBodies(bodies);
		Iterator<Body> iterator = bodies.iterator();

		// A reset requires mapLayer, physicsLayer and elementLayer to be non-null in the map XML.
		if(resetRequested) {
			map.mapLayer.clearAll();
			map.physicsLayer.clearAll();
			map.elementLayer.clearAll();
		}
		while(iterator.hasNext()){
			Body body = iterator.next();
			PhysicsActor actor = null;
			if(body!= null)actor = (PhysicsActor)body.getUserData();

			if(actor != null){
				
				if(actor.antiGravity ){
					// Applies mass times negative gravity at the centre of mass, cancelling
					// gravity; mass 2 gives a force of (-0.6, -300).
					scratch.set(body.getMass()*-world.getGravity().x, body.getMass()*-world.getGravity().y);
					body.applyForce(scratch, body.getWorldCenter(), true);
				}
			}
			// A reset destroys every body; otherwise only bodies whose user data is null are
			// destroyed.
			if(resetRequested){
				destroyBody(body);
			}
			else {
				if (actor == null && body != null) destroyBody(body);
			}
		}
		// The flag is cleared after one pass, so a reset lasts a single frame, before the base
		// update runs.
		resetRequested = false;
		super.update(elapsedTime);
	}
	
	/**
	 * Single dynamic box matching the actor's bounds, tagged 5, with the sensor flag and filter
	 * taken from the actor; bounds of 40x60 px give half-extents of 1.33 by 2 m.
	 */
	public final void createDynamicBody(PhysicsActor physicsActor){
		if(physicsActor != null){
			bodyDef.type = BodyDef.BodyType.DynamicBody;
			bodyDef.position.set(physicsActor.getX()/pixelsPerMeter, physicsActor.getY()/pixelsPerMeter);
			bodyDef.linearDamping = 0.f;
			bodyDef.angularDamping = 0.01f;
			bodyDef.bullet = physicsActor.bullet;
			boxShape.setAsBox(((physicsActor.getMaxX()-physicsActor.getMinX())/2)/pixelsPerMeter, ((physicsActor.getMaxY()-physicsActor.getMinY())/2)/pixelsPerMeter);
			fixtureDef.shape = boxShape;
			fixtureDef.density = physicsActor.density;
			fixtureDef.isSensor = physicsActor.sensor;
			fixtureDef.friction= 0.f;
			fixtureDef.filter.categoryBits = physicsActor.categoryBits;
			fixtureDef.filter.maskBits = physicsActor.maskBits;
			Body body = world.createBody(bodyDef);
			Fixture fixture = body.createFixture(fixtureDef);
			fixture.setUserData(new Integer(5));

			body.setFixedRotation(true);
			body.setUserData(physicsActor);
			physicsActor.setBody(body);
		}
	}
	
	public void suspend(){
		suspended=true;
	}
	
	/**
	 * Dynamic body with three fixtures: a sensor tagged 5 (category 4, mask 24 = 8|16), an
	 * untagged solid box of the same size that only meets category 2, and a wide sensor strip
	 * tagged 1 on the -y side against category 16.
	 */
	public final void createSensorBody(PhysicsActor physicsActor){
		if(physicsActor != null){
			bodyDef.type = BodyDef.BodyType.DynamicBody;
			bodyDef.position.set(physicsActor.getX()/pixelsPerMeter, physicsActor.getY()/pixelsPerMeter);
			bodyDef.linearDamping = 0.f;
			bodyDef.angularDamping = 0.01f;
			bodyDef.bullet = physicsActor.bullet;
			Body body = world.createBody(bodyDef);
			boxShape.setAsBox(((physicsActor.getMaxX()-physicsActor.getMinX())/2)/pixelsPerMeter, ((physicsActor.getMaxY()-physicsActor.getMinY())/2)/pixelsPerMeter);
			
			fixtureDef.shape = boxShape;
			fixtureDef.density = physicsActor.density;
			fixtureDef.isSensor = true;
			fixtureDef.friction= 0.f;
			fixtureDef.filter.categoryBits = 4;
			fixtureDef.filter.maskBits = 24;
			Fixture fixture = body.createFixture(fixtureDef);
			fixture.setUserData(new Integer(5));
			
			fixtureDef.shape = boxShape;
			fixtureDef.density = physicsActor.density;
			fixtureDef.isSensor = false;
			fixtureDef.friction= 0.f;
			fixtureDef.filter.maskBits = 0x0002;
			fixtureDef.filter.categoryBits = 4;
			Fixture sensor = body.createFixture(fixtureDef);
			
			scratch.set(0,-(physicsActor.getMaxY()-physicsActor.getMinY())/2/pixelsPerMeter - 2f/pixelsPerMeter);
			// The strip's half-width is 1.5 times the full actor width and its half-height is 5
			// px, centred 2 px beyond the -y edge; for a 20x40 px actor that is a 30 px half-width
			// centred at y=-22 px.
			boxShape.setAsBox(1.5f*(physicsActor.getMaxX()-physicsActor.getMinX())/pixelsPerMeter, 5f/pixelsPerMeter, scratch,0.f);
			fixtureDef.shape = boxShape;
			fixtureDef.density = physicsActor.density;
			fixtureDef.isSensor = true;
			fixtureDef.friction= 0.f;
			fixtureDef.filter.categoryBits = 4;
			fixtureDef.filter.maskBits = 16;
			Fixture sensor2 = body.createFixture(fixtureDef);
			sensor2.setUserData(new Integer(1));

			body.setFixedRotation(true);
			body.setUserData(physicsActor);
			physicsActor.setBody(body);
		}
	}
	
	public void resume(){
		suspended=false;
	}
	
	/**
	 * Dynamic actor box with no index and mask 22 (2|4|16), a thin sensor on the +x side tagged 4
	 * against category 2, and a sensor on the +y edge tagged 2 against categories 2 and 4.
	 */
	public final void createActorBody(PhysicsActor physicsActor){
		if(physicsActor != null){
			bodyDef.type = BodyDef.BodyType.DynamicBody;
			bodyDef.position.set(physicsActor.getX()/pixelsPerMeter, physicsActor.getY()/pixelsPerMeter);
			bodyDef.linearDamping = 0.f;
			bodyDef.angularDamping = 0.01f;
			bodyDef.bullet = physicsActor.bullet;
			boxShape.setAsBox(((physicsActor.getMaxX()-physicsActor.getMinX())/2/pixelsPerMeter), ((physicsActor.getMaxY()-physicsActor.getMinY())/2)/pixelsPerMeter);
			fixtureDef.shape = boxShape;
			fixtureDef.density = physicsActor.density;
			fixtureDef.isSensor = physicsActor.sensor;
			fixtureDef.friction= 0.f;
			fixtureDef.filter.categoryBits = physicsActor.categoryBits;
			fixtureDef.filter.maskBits = 22;
			Body body = world.createBody(bodyDef);
			Fixture fix = body.createFixture(fixtureDef);

			// The side sensor has a 5 px half-width and an (h-5)/2 px half-height, centred at
			// (w+1.9)/2+5 px; for w=30 that is 20.95 px, so it begins just under 1 px past the +x
			// edge.
			boxShape.setAsBox(5f/pixelsPerMeter, ((physicsActor.getMaxY()-physicsActor.getMinY()-5)/2)/pixelsPerMeter, new Vector2(((1.9f+(physicsActor.getMaxX()-physicsActor.getMinX()))/2/pixelsPerMeter)+5f/pixelsPerMeter,0.f),0.f);
			fixtureDef.shape = boxShape;
			fixtureDef.density = physicsActor.density;
			fixtureDef.isSensor = true;
			fixtureDef.friction= 0.f;
			fixtureDef.filter.categoryBits = 16;
	
		
			fixtureDef.filter.maskBits = 0x0002;

			Fixture sensor = body.createFixture(fixtureDef);
			sensor.setUserData(new Integer(4));
			
			// The strip has a half-width of (w-15)/2 px and a half-height of 2 px, centred 2 px
			// beyond the +y edge; w=30 gives a 7.5 px half-width.
			boxShape.setAsBox(((physicsActor.getMaxX()-physicsActor.getMinX()-15)/2)/pixelsPerMeter, 2f/pixelsPerMeter, new Vector2(0,((physicsActor.getMaxY()-physicsActor.getMinY())/2)/pixelsPerMeter + 2f/pixelsPerMeter),0.f);
			fixtureDef.shape = boxShape;
			fixtureDef.density = physicsActor.density;
			fixtureDef.isSensor = true;
			fixtureDef.friction= 0.f;
			fixtureDef.filter.categoryBits = 16;
			fixtureDef.filter.maskBits = 0x6;
			Fixture sensor2 = body.createFixture(fixtureDef);
			sensor2.setUserData(new Integer(2));
			
			body.setFixedRotation(true);
			body.setUserData(physicsActor);
			physicsActor.setBody(body);
		}
	}
}
