/*
 * Pools level items such as blocks, missiles, bullets, fire and reward boxes, and runs their
 * per-step behaviour and collisions. obtainItem and recycleItem move items between the
 * recycledItems stack and use, recycleItem clearing per-item state and detaching the body. update
 * activates items near the camera, recycles them once they leave it, and moves or breaks each kind
 * by its action. beginContact handles touches from the player-side pools, which can hurt the
 * player, break the item or roll a box reward, and from GunBulletPool; endContact clears the
 * cooldown flags that beginContact sets.
 */
package com.dalrolia.pool;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.zenvonia.physics.PhysicsActor;
import com.engine.physics.PhysicsActorPool;
import com.zenvonia.physics.PhysicsLayer;
import com.doodlemobile.basket.graphics.Animation;
import com.doodlemobile.basket.interfaces.IContext;
import com.dalrolia.GameData;
import com.dalrolia.GameScene2;
import com.dalrolia.MainGame;
import com.dalrolia.R;

import java.util.Stack;

public final class ItemPool extends PhysicsActorPool {

	/**
	 * Popped last-in, first-out by obtainItem; every access happens under this pool's monitor.
	 */
	public Stack recycledItems=new Stack();
	
	GameScene2 gameScene;
	/**
	 * Resets flags, angle, position and animation state so a reused item starts from rest; the
	 * body is detached and its user data cleared, so the item has no body until one is set again.
	 */
	private void recycleItem(PhysicsActor item) {
		synchronized(this){
			if(item==null)
				throw new IllegalArgumentException("Cannot recycle null item!");
			item.moving = false;
			item.pool=null;
			item.alive=false;
			item.persistent = false;
			item.setVisible(false);
			item.setUpdateble(false);
			item.recycled=true;
			item.hittable=false;
			item.consumed=false;
			item.triggered=false;
			item.angle=0;
			item.setPosition(-1000, 0);
			item.reset();
			Body b=item.getBody();
			item.setBody(null);
			if(b!=null)
				b.setUserData(null);	
			
			recycledItems.push(item);
		}
		
		
	}
	/**
	 * Handed to collectRewardItem for box types 4 and 5.
	 */
	public int[] robotItemIds = {R.id.item_robot_1,R.id.item_robot_2,R.id.item_robot_3,R.id.item_robot_4};
	/**
	 * Never written directly in this class; handed to collectRewardItem for box types 6, 7, 14 and
	 * 15.
	 */
	public int[] robotSpawnCounts = {0,0,0,0};
	
	/**
	 * Tells whether a rolled box type falls in the pair tied to defaultGunId, e.g. 1003 gives
	 * slots 0 and 1; any other id, 1000 included, matches nothing, and types 16 to 19 never match.
	 */
	private boolean matchesSpawnGroup(int spawnSlot) {
		int currentGunId = gameScene.defaultGunId;
		switch(currentGunId) {
		case 1001: return spawnSlot == 4 || spawnSlot == 5;
		case 1002: return spawnSlot == 6 || spawnSlot == 7;
		case 1003: return spawnSlot == 0 || spawnSlot == 1;
		case 1004: return spawnSlot == 2 || spawnSlot == 3;
		case 1005: return spawnSlot == 8 || spawnSlot == 9;
		case 1006: return spawnSlot == 10 || spawnSlot == 11;
		case 1007: return spawnSlot == 12 || spawnSlot == 13;
		case 1008: return spawnSlot == 14 || spawnSlot == 15;
		default: return false;
		}
	}
	/**
	 * Also turns updates back on, which recycleItem turned off.
	 */
	public final PhysicsActor obtainItem(){
		PhysicsActor item=null;
		synchronized(this){
			if(recycledItems.size()>0)
				item=(PhysicsActor) recycledItems.pop();
			else
				item=super.create(-100,0);
			item.pool=this;
			item.recycled=false;
			item.hittable=true;
			item.setVisible(true);
			item.setUpdateble(true);
			if(item.getLayer()==null)
				gameScene.getMap().physicsLayer.addActor(item);
		}
		return item;
	}
	@Override
	public final PhysicsActor create(float x,float y){
		return super.create(x,y);
	}
	@Override
	public final void release(PhysicsActor item){
		// The recycled flag stops an item that was already recycled from being pushed onto the stack
		// a second time.
		if(!item.recycled)
			recycleItem(item);
		super.release(item);
	}
	public ItemPool(IContext context, Animation animation,GameScene2 scene) {
		super(context, animation, 0);
		gameScene=scene;
	}

	/**
	 * Reused for every missile each step instead of allocating a vector per call.
	 */
	public Vector2 linearVelocity=new Vector2();
	@Override
	public final void update(PhysicsActor item,long step){
		super.update(item, step);
		if(!item.isActivated()&&gameScene.isNearCamera(item)){ //if item position avalible add to layer
			((PhysicsLayer)item.getLayer()).activate(item);
		}
		
		// An item in the layer is recycled as soon as it is no longer near the camera, and its
		// partner link is dropped first.
		if(item.isActivated() && !gameScene.isNearCamera(item)){
			if(item.getLinked()!=null)
				item.linkTo(null);
			if(!item.recycled)
				recycleItem(item);
		}
		
        // For an item recycled just above, the body is already null, so the body-driven cases
        // below skip their physics this step.
        Body body =item.getBody();
		switch(item.getAction()){
		case R.id.item_block:
			// Applies on either side: an item at x 1400 with pickupEndX 1000 is 400 away and
			// breaks. The broken action then no longer matches this case.
			if(Math.abs(item.getX()-gameScene.pickupEndX)<600){
				item.hittable=false;
				item.changeAction(R.id.item_block_broken);
			}
			
			break;
		case R.id.item_block_2:
			if(Math.abs(item.getX()-gameScene.pickupEndX)<600){
				item.hittable=false;
				item.changeAction(R.id.item_block_2_broken);
			}
			
			break;
		case R.id.item_missile:
			if(body!=null){
				// Overwrites the body's velocity every step with -20 horizontal and 0 vertical;
				// the sprite follows the body with no offset.
				linearVelocity.set(-20,0);
				body.setLinearVelocity(linearVelocity);
				item.setPosition(body.getPosition().x * gameScene.pixelsPerMeter, body.getPosition().y * gameScene.pixelsPerMeter);
			}
			if(Math.abs(item.getX()-gameScene.pickupEndX)<600){
				item.hittable=false;
				item.changeAction(R.id.item_missile_dead);
			}
			
			break;
		case R.id.item_bullet:
			if(body!=null){
				// Each step sets the body angle 0.5 rad below what it read, turning it steadily,
				// and draws the sprite 10 px above the body.
				item.angle=body.getAngle();
				body.setTransform(body.getPosition(), item.angle-0.5f);
				item.setPosition(body.getPosition().x * gameScene.pixelsPerMeter, body.getPosition().y * gameScene.pixelsPerMeter + 10);
			}
			break;
		case R.id.item_fire:
			if(body!=null){
				item.angle=body.getAngle();
				if (item.moving) {
					// The body only turns, by 0.05 rad per step, while moving is set.
					// recycleItem clears that flag.
					body.setTransform(body.getPosition(), item.angle+0.05f);
				}
				item.setPosition(body.getPosition().x * gameScene.pixelsPerMeter, body.getPosition().y * gameScene.pixelsPerMeter);
				
			}	
			
			// fireTimer counts down one per update while the fire burns. At zero the fire goes out
			// and re-arms its partner with 100, but only if the partner's own timer is also zero. A
			// negative timer does nothing.
			if(item.fireTimer>0){
				if(item.getAction()!=R.id.item_fire)
					item.changeAction(R.id.item_fire);
				item.fireTimer--;
			}
			else if(item.fireTimer==0) {
				if(item.getAction()!=R.id.item_fire_off)
					item.changeAction(R.id.item_fire_off);
				// Example: item A reaches 0 while partner B is at 0, so B gets 100 and burns for
				// 100 updates; A now shows item_fire_off, which no longer matches this case, so A
				// waits until B runs out and re-arms it.
				if(item.getLinked()!=null && item.getLinked().fireTimer==0){
					item.getLinked().fireTimer=100;
					item.getLinked().changeAction(R.id.item_fire);
				}
			}
			break;
		}
		   
		
	}
	@Override
	public final void endContact(PhysicsActor item, PhysicsActor other) {
		super.endContact(item, other);
		// Cooldowns are one flag per kind for the whole pool, so ending contact with any block
		// clears the block cooldown for all blocks.
		switch(item.getAction()){
		case R.id.item_block:
		case R.id.item_block_2:
			blockCooldown = false;
			break;
		case R.id.item_missile:
			missileCooldown = false;
			break;
		case R.id.item_fire:
			fireCooldown = false;
			break;
		}
	}
	/**
	 * Each flag blocks repeat hits from its kind until endContact clears it; blocks set it only on
	 * the takeHit branch, missiles and fire on every branch past the distance check.
	 */
	boolean blockCooldown = false;
	boolean fireCooldown = false;
	boolean missileCooldown = false;
	@Override
	public final void beginContact(PhysicsActor item, PhysicsActor other) {
		super.beginContact(item, other);
		// Player-side pools are handled here and GunBulletPool below; contacts with any other pool
		// only reach the base class.
		if(other.pool instanceof ActorPool || other.pool instanceof GirlPool) {
			switch(item.getAction()){
			case R.id.item_block:
			case R.id.item_block_2:
				// A rocket gun breaks the block and explodes it; currentGun 1001 breaks it with a
				// sound and no damage; otherwise the player is hit only if more than 100 px past
				// lastX, e.g. x 350 with lastX 200.
				if (item.hittable && !gameScene.dead && !gameScene.hasCover()) {
					if (gameScene.isRocketGun() && !gameScene.hasCover()) {
						gameScene.explodeBomb();
						if (item.getAction() == R.id.item_block) {
							item.changeAction(R.id.item_block_broken);
						} else {
							item.changeAction(R.id.item_block_2_broken);
						}
						item.hittable = false;
					} else if (gameScene.currentGun == 1001) {
						item.hittable = false;
						MainGame.soundManager.playSound(R.raw.explosion);
						if (item.getAction() == R.id.item_block) {
							item.changeAction(R.id.item_block_broken);
						} else {
							item.changeAction(R.id.item_block_2_broken);
						}
					} else {
						if (!blockCooldown && gameScene.playerSprite.getX() - gameScene.lastX > 100) {
							blockCooldown = true;
							gameScene.takeHit(); item.hittable = false;
						}
					}
				}
				break;
			case R.id.item_missile:
				if (item.hittable && !gameScene.dead && !gameScene.hasCover()) {
					// Missiles and fire need only 50 px past lastX.
					if (!missileCooldown && gameScene.playerSprite.getX() - gameScene.lastX > 50) {
						missileCooldown = true;
						if (gameScene.isRocketGun() && !gameScene.hasCover()) {
							gameScene.explodeBomb(); item.changeAction(R.id.item_missile_dead); item.hittable = false;
						} else if (gameScene.currentGun == 1001) {
							MainGame.soundManager.playSound(R.raw.zombie_dash);
							gameScene.onEnemyKilled();
							item.hittable = false;
							item.changeAction(R.id.item_missile_dead);
						} else {
							gameScene.takeHit(); item.hittable = false;
						}
					}
				}
				break;
			case R.id.item_fire:
				if (item.hittable && !gameScene.dead && !gameScene.hasCover()) {
					if (!fireCooldown && gameScene.playerSprite.getX() - gameScene.lastX > 50) {
						fireCooldown = true;
						// && binds before ||, so either a rocket gun or currentGun 1001, each with
						// no cover, puts the fire out.
						if (gameScene.isRocketGun() && !gameScene.hasCover() || (gameScene.currentGun == 1001 && !gameScene.hasCover())) {
							gameScene.explodeBomb(); item.changeAction(R.id.item_fire_off); item.hittable = false;
						} else {
							gameScene.takeHit(); item.hittable = false;
						}
					}
				}
				break;
			case R.id.item_box:
				// Runs on every touch, even once the box is unhittable: lastX becomes the player's
				// x, which the distance checks above measure from.
				item.changeAction(-1);
				gameScene.lastX = gameScene.getPlayerX();
				if(item.hittable){
					int type = 0;
					// Below full life and without cover, typetmp % 6 is under 4 for typetmp 0-3
					// and 6-9, so 8 of 10 rolls give cover or blood types 16 to 19; the rest, and
					// every roll at full life or with cover, give 0 to 15.
					if (gameScene.lives < GameData.getInstance(gameScene.activity).life && !gameScene.hasCover()) {
						int typetmp = (int)(Math.random() * 10);
						if (typetmp % 6 < 4) {
							type = (int)(Math.random() * 50) % 4;
							switch (type) {
							case 0:
								type = 16; // cover
								break;
							case 1:
								type = 17; // cover
								break;
							case 2:
								type = 18; // blood
								break;
							case 3:
								type = 19; // blood
								break;
							}
						} else {
							type = (int)(Math.random() * 50) % 16;
						}
					} else {
						type = (int)(Math.random() * 50) % 16;
					}
				
					
					// For currentGun 1000 a type in the default gun's pair moves up 2, e.g.
					// defaultGunId 1003 turns 1 into 3. For 1001 to 1008 a type in the current or
					// default gun's pair becomes a fixed type picked by defaultGunId, e.g.
					// currentGun 1003 turns 0 into 2, or 8 if defaultGunId is 1004. Types 16 to 19
					// pass through; any other currentGun rerolls 0 to 14.
					switch (gameScene.currentGun) {
					case 1000:
						if (matchesSpawnGroup(type)) { type += 2; }
						break;
					case 1001:
						if (type == 4 || type == 5 || matchesSpawnGroup(type)) {
							type = (gameScene.defaultGunId == 1002)?12:6;
						}
						break;
					case 1002:
						if (type == 6 || type == 7 || matchesSpawnGroup(type)) {
							type = (gameScene.defaultGunId == 1007)?14:12;
						}
						break;
					case 1003:
						if (type == 0 || type == 1 || matchesSpawnGroup(type)) {
							type = (gameScene.defaultGunId == 1004)?8:2;
						}
						break;
					case 1004:
						if (type == 2 || type == 3 || matchesSpawnGroup(type)) {
							type = (gameScene.defaultGunId == 1005)?10:8;
						}
						break;
					case 1005:
						if (type == 8 || type == 9 || matchesSpawnGroup(type)) {
							type = (gameScene.defaultGunId == 1006)?4:10;
						}
						break;
					case 1006:
						if (type == 10 || type == 11 || matchesSpawnGroup(type)) {
							type = (gameScene.defaultGunId == 1001)?6:4;
						}
						break;
					case 1007:
						if (type == 12 || type == 13 || matchesSpawnGroup(type)) {
							type = (gameScene.defaultGunId == 1008)?0:14;
						}
						break;
					case 1008:
						if (type == 14 || type == 15 || matchesSpawnGroup(type)) {
							type = (gameScene.defaultGunId == 1003)?2:0;
						}
						break;
					default:
						
						type = (int)(Math.random() * 20) % 15;
					}
					// Each reward covers two types; weapon rewards set ammo with countdown -1,
					// timed ones set ammo 0 with a countdown of 30 or 40, and cover and blood set
					// neither.
					switch (type) {
					case 0:
					case 1:
						{
							gameScene.pickupItem(R.id.item_gunp_2, R.id.gun_2_jump);
							gameScene.setAmmo(35);
							gameScene.setDigitCountdown(-1);
							gameScene.updateCountdownDisplay(35);
							gameScene.setExtraMarkAction(R.id.mark_bullet);
						}
						break;
					case 2:
					case 3:
						{
							gameScene.pickupItem(R.id.item_gunp_3, R.id.gun_3_jump);
							gameScene.setAmmo(20);
							gameScene.setDigitCountdown(-1);
							gameScene.updateCountdownDisplay(20);
							gameScene.setExtraMarkAction(R.id.mark_missile);
						}
						break;
					case 4:
					case 5:
						{
							gameScene.collectRewardItem(R.id.item_robot, robotItemIds, 1001);
							gameScene.setAmmo(0);
							gameScene.setDigitCountdown(30);
							gameScene.updateCountdownDisplay(30);
							gameScene.setExtraMarkAction(R.id.mark_time);
						}
						break;
					case 6:
					case 7:
						{
							gameScene.collectRewardItem(R.id.item_rocket, robotSpawnCounts, 1002);
							gameScene.setAmmo(0);
							gameScene.setDigitCountdown(40);
							gameScene.updateCountdownDisplay(40);
							gameScene.setExtraMarkAction(R.id.mark_time);
						}
						break;
					case 8:
					case 9:
						{
							gameScene.pickupItem(R.id.item_gunp_freezer, R.id.gun_4_jump);
							gameScene.setAmmo(35);
							gameScene.setDigitCountdown(-1);
							gameScene.updateCountdownDisplay(35);
							gameScene.setExtraMarkAction(R.id.mark_missile);
						}
						break;
					case 10:
					case 11:
						{
							gameScene.pickupItem(R.id.item_gunp_light, R.id.gun_5_jump);
							gameScene.setAmmo(35);
							gameScene.setDigitCountdown(-1);
							gameScene.updateCountdownDisplay(35);
							gameScene.setExtraMarkAction(R.id.mark_missile);
						}
						break;
					case 12:
					case 13:
						{
							gameScene.pickupItem(R.id.item_gunp_flame, R.id.gun_flame_jump);
							gameScene.setAmmo(35);
							gameScene.setDigitCountdown(-1);
							gameScene.updateCountdownDisplay(35);
							gameScene.setExtraMarkAction(R.id.mark_missile);
						}
						break;
					case 14:
					case 15:
						{
							gameScene.collectRewardItem(R.id.item_laser, robotSpawnCounts, 1008);
							gameScene.setAmmo(0);
							gameScene.setDigitCountdown(40);
							gameScene.updateCountdownDisplay(40);
							gameScene.setExtraMarkAction(R.id.mark_time);
						}
						break;
					case 16: // cover
					case 17: // cover
						{
							gameScene.pickupItem(R.id.item_cover, R.id.item_cover);
						}
						break;
					case 18: // blood
					case 19: // blood
						{
							gameScene.pickupItem(R.id.item_blood, R.id.item_blood);
							gameScene.gainLife();
						}
						break;
					}
				}
				break;
			} //If item Type
		}//If Owner ActorPool or GirlPool
		
		
		else if(other.pool instanceof GunBulletPool){
			switch(item.getAction()){
			case R.id.item_block:
			case R.id.item_block_2:
				// Only the listed bullet and firelight actions break blocks. Any bullet from
				// GunBulletPool destroys a missile and counts a kill.
				if(other.getAction()==R.id.gun_3_firelight||other.getAction()==R.id.gun_4_bullet||other.getAction()==R.id.gun_bomb
						||other.getAction()==R.id.gun_4_firelight||other.getAction()==R.id.gun_lighting_firelight
						||other.getAction()==R.id.gun_flame_bullet||other.getAction()==R.id.gun_flame_firelight
						||other.getAction()==R.id.gun_laser_firelight) {
					item.hittable=false;
					MainGame.soundManager.playSound(R.raw.bomb, 70001);
					// The explosion effect is taken from bubblePool at the block's position and
					// marked persistent.
					PhysicsActor skull = gameScene.bubblePool.obtainItem(BubblePool.EXPLODE_BIG_1);
					skull.setPosition(item.getX(),item.getY());
					skull.changeAction(R.id.bubble_bomb);
					skull.persistent=true;
					if(item.getAction()==R.id.item_block)
						item.changeAction(R.id.item_block_broken);
					else
						item.changeAction(R.id.item_block_2_broken);
				}
				break;
			case R.id.item_missile: 
				item.changeAction(R.id.item_missile_dead); item.hittable=false;
				gameScene.onEnemyKilled();
				break;
			}
		}
	}
}
