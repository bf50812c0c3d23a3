/*
 * Box2D contact listener that turns begin and end contacts into callbacks on the PhysicsActor
 * stored as each body's user data, telling both actors about each other. When both fixtures also
 * carry Integer user data, a second per-fixture callback passes those indices, with each actor
 * receiving its own index first. Pre-solve and post-solve do nothing.
 */
package com.zenvonia.physics;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;

final class PhysicsContactListener implements ContactListener {
	final PhysicsScene scene;

	PhysicsContactListener(PhysicsScene scene){
		this.scene = scene;
	}
	
	@Override
	public final void beginContact(Contact contact) {
		Fixture fixtureA = contact.getFixtureA();
		Fixture fixtureB = contact.getFixtureB();
		
		Body bodyA = fixtureA.getBody();
		Body bodyB = fixtureB.getBody();
		
		PhysicsActor actorA = (PhysicsActor) bodyA.getUserData();
		PhysicsActor actorB = (PhysicsActor) bodyB.getUserData();
		
		Integer indexA = (Integer) fixtureA.getUserData();
		Integer indexB = (Integer) fixtureB.getUserData();
		
		// A contact involving a body with no actor user data produces no callbacks at all.
		if ( actorA != null && actorB != null){
			actorA.onContactBegin(actorB);
			actorB.onContactBegin(actorA);
			
			// If either fixture has no index, for example the untagged main box of
			// createActorBody, only the body-level callbacks above fire.
			if (indexA !=null && indexB != null){
				actorA.onFixtureContactBegin(actorB, indexA.intValue(), indexB.intValue());
				// Indices are swapped for B so each actor sees (own fixture, other fixture);
				// fixtures tagged 5 and 1 give A (5, 1) and B (1, 5).
				actorB.onFixtureContactBegin(actorA, indexB.intValue(), indexA.intValue());
			}
		}
	}
	@Override
	public final void endContact(Contact contact) {
		Fixture fixtureA = contact.getFixtureA();
		Fixture fixtureB = contact.getFixtureB();
		
		Body bodyA = fixtureA.getBody();
		Body bodyB = fixtureB.getBody();

		PhysicsActor actorA = (PhysicsActor) bodyA.getUserData();
		PhysicsActor actorB = (PhysicsActor) bodyB.getUserData();
		
		Integer indexA = (Integer) fixtureA.getUserData();
		Integer indexB = (Integer) fixtureB.getUserData();

		if ( actorA != null && actorB != null){
			actorA.onContactEnd(actorB);
			actorB.onContactEnd(actorA);
			
			if ( indexA !=null && indexB != null){
				actorA.onFixtureContactEnd(actorB, indexA.intValue(), indexB.intValue());
				actorB.onFixtureContactEnd(actorA, indexB.intValue(), indexA.intValue());
			}
		}
	}
	@Override
	public final void preSolve(Contact contact, Manifold oldManifold) {
	}
	@Override
	public final void postSolve(Contact contact, ContactImpulse impulse) {
	}
}
