/*
 * Each test starts a run, snapshots the map's physics actors, calls the terrain spawner directly
 * and treats any actor absent from the snapshot as the spawned one. The actor list and the
 * fire-trap and block-row spawners are private, so they are reached by reflection. The hazard test
 * then steps frames until the player passes each hazard and reads the remaining lives.
 */
package com.dalrolia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenvonia.physics.PhysicsActor;
import com.zenvonia.physics.PhysicsLayer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The spawner's rules that place enemies and hazards on the terrain. */
public class TerrainTest extends GameTestBase {

	@SuppressWarnings("unchecked")
	private static List<PhysicsActor> actors(PhysicsLayer layer) throws ReflectiveOperationException {
		// The field value is the layer's live list, not a copy, so callers wrap it in a new
		// ArrayList before spawning.
		Field f = PhysicsLayer.class.getDeclaredField("actors");
		f.setAccessible(true);
		return (List<PhysicsActor>) f.get(layer);
	}

	@Test
	public void enemyLineRunsFromItsStartToItsEnd() throws Exception {
		start();
		startRun();
		GameScene2 g = game.gameLogic;
		List<PhysicsActor> before = new ArrayList<PhysicsActor>(actors(g.getMap().physicsLayer));
		// Two steps over 380 units: three enemies, 190 apart, ending at the line's end.
		g.terrain.spawnEnemyLine(2, 5000f, 5380f, 100f);
		List<Float> xs = new ArrayList<Float>();
		for (PhysicsActor a : actors(g.getMap().physicsLayer))
			if (!before.contains(a) && a.pool == g.terrain.enemyPool)
				xs.add(a.getX());
		// The expected values are boxed Floats compared with equals, so the x positions must match
		// exactly and in the layer's list order.
		assertArrayEquals(new Object[] { 5000f, 5190f, 5380f }, xs.toArray());
	}

	@Test
	public void fireTrapInThePlayersPathHurts() throws Exception {
		start();
		startRun();
		GameScene2 g = game.gameLogic;
		Method trap = LevelObjectSpawner.class.getDeclaredMethod("spawnFireTrap", float.class, float.class, float.class, boolean.class);
		trap.setAccessible(true);
		List<PhysicsActor> before = new ArrayList<PhysicsActor>(actors(g.getMap().physicsLayer));
		trap.invoke(g.terrain, 1100f, g.getPlayerY(), 0f, false);
		PhysicsActor fire = null;
		// The last new actor in list order is taken as the fire.
		for (PhysicsActor a : actors(g.getMap().physicsLayer))
			if (!before.contains(a))
				fire = a;
		assertEquals(R.id.item_fire, fire.getAction());
		// At most 300 frames of 16 ms (4.8 s) keeps the test from hanging; the next assertion
		// checks the player actually got past x 1200.
		for (int i = 0; i < 300 && g.getPlayerX() < 1200; i++)
			frames(16);
		assertTrue(g.getPlayerX() >= 1200);
		assertFalse("the fire touched the player", fire.hittable);
		assertEquals(2, g.lives);
		// A block past the fire still hurts: each hazard has its own cooldown.
		Method blocks = LevelObjectSpawner.class.getDeclaredMethod("spawnBlockRow", float.class, float.class, int.class, int.class);
		blocks.setAccessible(true);
		blocks.invoke(g.terrain, 1300f, g.terrainBaseY - 100, 1, g.terrainType);
		for (int i = 0; i < 300 && g.getPlayerX() < 1400; i++)
			frames(16);
		// Lives went from 2 after the fire to 1 here, one lost to the block.
		assertEquals(1, g.lives);
	}
}
