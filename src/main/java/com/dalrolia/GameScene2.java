/*
 * Runs one side-scrolling run on a Box2D world: update() steps physics, builds a level's actors on
 * a frame where generatingLevel is set, keeps the camera on the player, ticks frame counters, and
 * extends the terrain ahead of the camera until the player passes x 20000 and a fade starts the
 * next level. Weapon state lives in currentGun; setGunType switches it, and fireGun and jump
 * branch on it. Pickups call setGunType, and a run-out countdown returns to defaultGunId. Pickups
 * set suspended to freeze physics and tween an icon to the screen centre, handing the rest to a
 * listener. The pools and player actors stay null until the first generation frame, so most
 * members need that frame to have run. The shared velocity vector is scratch space for every
 * velocity and impulse set here.
 */
package com.dalrolia;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.doodlemobile.basket.GameActivity;
import com.doodlemobile.basket.graphics.Animation;
import com.doodlemobile.basket.graphics.Texture;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.util.MotionHelper;
import com.zenvonia.physics.FollowCamera;
import com.zenvonia.physics.PhysicsActor;
import com.zenvonia.physics.PhysicsScene;
import com.dalrolia.pool.ActorPool;
import com.dalrolia.pool.BossSpritePool;
import com.dalrolia.pool.BridgePool;
import com.dalrolia.pool.BubblePool;
import com.dalrolia.pool.CoinPool;
import com.dalrolia.pool.DesertRoadPool;
import com.dalrolia.pool.EnemyPool;
import com.dalrolia.pool.FlashPool;
import com.dalrolia.pool.GirlPool;
import com.dalrolia.pool.GunBulletPool;
import com.dalrolia.pool.GunFirePool;
import com.dalrolia.pool.ItemPool;
import com.dalrolia.pool.MarkPool;
import com.dalrolia.pool.RoadPool;
import com.dalrolia.pool.RobotPool;
import com.dalrolia.pool.SnowRoadPool;
import com.dalrolia.pool.WaterRoadPool;

public final class GameScene2 extends PhysicsScene {

    /**
     * Smoothed frame time in seconds, added to 0.001 for each world step. It is kept between
     * frames, so frames outside gameplay or under a menu reuse the last sample.
     */
    float physicsStep = 0;
    /**
     * 20001 selects the body_* and robot_* actions and bodyPool. Any other value selects the
     * girl_* actions and girlPool.
     */
    public int characterType = 20001;
    public PhysicsActor bossBody;
    public PhysicsActor bossArm;
    public PhysicsActor bossPlatform;
    public PhysicsActor playerSprite;
    public PhysicsActor[] rewardSprites;
    public PhysicsActor gunAura;
    /**
     * Each pool from here down starts null and is created on the first level-generation frame in
     * update, once per scene. Code that reaches into a pool needs that frame to have run.
     */
    public GunFirePool gunPool;
    public ActorPool bodyPool;
    public GirlPool girlPool;
    public GunBulletPool firePool;
    public MarkPool markPool;
    public ItemPool blockPool;
    public RobotPool itemPool;
    public FlashPool flashPool;
    public CoinPool coinPool;
    public BossSpritePool bossPool;
    public BubblePool bubblePool;
    /**
     * Gun that a run-out countdown returns to. Shots from this gun spend no ammo, and setGunType
     * shows no extra mark for it.
     */
    public int defaultGunId = 1000;
    /**
     * 20011 lets update give the boss health on every third level. Other values spawn a boss only
     * if health is still left from a previous level.
     */
    public int stageMode = 20010;

    /**
     * Spawner that owns the road, bridge and enemy pools that update creates. It places ground
     * pieces through the game's createStaticBody.
     */
    public LevelObjectSpawner terrain;
    float spareX;
    float spareY;
    /**
     * Right edge of the terrain built so far. update keeps building until it lies 1300 past the
     * camera, and resetState returns it to 0 for the next level.
     */
    float terrainX;
    /**
     * Base height for bridges and road rows. Each segment adds a random offset to it.
     */
    float terrainBaseY;
    /**
     * Set to 1500 by the item_cover pickup. While it is positive, hasCover is true and takeHit
     * returns without cost. A positive value at level generation also re-attaches the cover
     * bubble.
     */
    public int coverTimer = 0;
    /**
     * Shots left for an ammo-limited gun. fireGun decrements it and shows it through
     * updateCountdownDisplay, where reaching 0 restores defaultGunId.
     */
    public int ammo = 0;
    /**
     * Number shown above the player. While it is 0 or more, update lowers it by one every 30
     * frames. -1 stops the countdown.
     */
    public int digitCountdown = 0;
    /**
     * Frames left in the current countdown step. The number is redrawn when this is 30 and lowered
     * when it reaches 0.
     */
    public int frameCounter = 30;
    public int killCount = 0;
    /**
     * Frames until the next auto-fire check. It reloads to 39, so autoFire shoots once every 40
     * updates, and the start value 15 delays the first shot to the 16th.
     */
    public int fireCooldown = 15;
    public int spareCounter = 0;
    public int bossHealth;
    public int bossState;
    public PhysicsActor extraMark;
    /**
     * Receives life, progress and game-over calls. It may be null, and most calls here check it
     * first.
     */
    public GameEventListener hud = null;
    public GameActivity activity = null;
    public boolean inAir = false;
    /**
     * Set by both pickup paths to stop the camera following the player. resetState and level
     * generation clear it.
     */
    public boolean cameraFrozen = false;
    /**
     * When set, the fireCooldown cycle in update calls fireGun.
     */
    public boolean autoFire = false;
    public PhysicsActor secondsOnesMark;
    public PhysicsActor gunSprite;
    public boolean jumpPressed = false;
    public boolean dead = false;
    /**
     * When set, the next update builds the level's player, gun, marks, boss and start bridge, then
     * clears it after the off-screen death check.
     */
    public boolean generatingLevel = false;
    public boolean unusedFlag = false;
    public boolean weaponPickup = false;
    public boolean levelEnded = false;
    /**
     * Set once the player passes x 20000. After that, fireGun does nothing, the countdown stops
     * and the off-screen check cannot kill the player.
     */
    public boolean reachedEnd = false;
    /**
     * Set by suspend and cleared by resume. While it is set, update returns before any work,
     * including super.update and the sound update.
     */
    public boolean paused = false;
    public boolean sideHit = false;
    /**
     * Two item-box markers in units of 20 pixels, picked on each generation frame. A marker is set
     * to 0 once its box has been spawned.
     */
    float[] itemBoxXs;
    public PhysicsActor pickupSprite;
    public PhysicsActor rocketBubble;
    public PhysicsActor secondsTensMark;
    public PhysicsActor bossBloodBar;

    public PhysicsActor pickupIcon;
    // running average for physics delta time
    public RunningAverage frameTimer = new RunningAverage();

    long spareLong = 0;
    /**
     * stageIndex % 4 picks the background track, so stages 0 and 4 share a track.
     */
    public int[] bgmIds = {R.raw.background_1, R.raw.background_2, R.raw.background_3, R.raw.background_4};
    /**
     * While set, update calls jump each frame the player is on the ground and the gun is not 1002.
     * A successful jump clears it.
     */
    public boolean jumpQueued = false;
    /**
     * While positive, update aims the camera at y 21 instead of 25. fireGun resets it to 0 when
     * the player is on the ground.
     */
    public int recoilFrames = 0;
    /**
     * Frames to keep the injury layer showing injuryTexture. takeHit sets it to 10, and each
     * update lowers it by one.
     */
    public int hurtTimer = 0;
    /**
     * takeHit sets 69 when lives run out. update subtracts 2 per frame (69, 67, …, 1, -1), so
     * after 35 updates it turns negative, the player's velocity is zeroed and dead is held true.
     */
    public int deathTimer = 0;
    public float lastX = 0;
    public float pickupEndX = 0;
    /**
     * Frames of fade before hud.showGameOver. playerDie sets it to 89 or 39.
     */
    public float deathFadeTimer = 0;
    public int injuryTexture = 0;
    /**
     * Lives left. The cap is 3, or 4 when GameData.life differs from 3 at level start; gainLife
     * caps at 4 only when GameData.life is above 3.
     */
    public int lives = 3;
    public int currentGun;
    /**
     * Set from stageIndex % 5 by updateTerrainType and passed to every road and bridge builder.
     */
    public int terrainType = 10001;
    /**
     * Random 0..24 at startLevel and one higher per level. The value % 5 picks the background and
     * terrain type, and % 4 picks the music.
     */
    public int stageIndex;
    /**
     * Levels cleared in this run, from 0. It raises the start speed, boss health, boss score,
     * enemy lines and warning-mark odds.
     */
    public int level = 0;
    public boolean rocketActive = false;
    /**
     * Player x scaled so each level spans 1000, plus level * 1000. For example, x 10000 on level 2
     * gives 500 + 2000 = 2500.
     */
    public int progress;
    public int spareInt = 0;
    public int spareLimit = 200;
    public int spareIndex = 0;

    /**
     * style 1 picks the mark_number set and any other value picks mark_r_number. Digits outside
     * 0..9 leave the action unchanged.
     */
    private static void setDigitAction(PhysicsActor d, int dig, int style) {
        // For counts of 1..9, updateCountdownDisplay passes style 0, so the tens actor also gets
        // mark_r_number0.
        switch (dig) {
            case 0:
                if (style == 1) {
                    d.changeAction(R.id.mark_number0);
                } else {
                    d.changeAction(R.id.mark_r_number0);
                }
                break;
            case 1:
                if (style == 1) {
                    d.changeAction(R.id.mark_number1);
                } else {
                    d.changeAction(R.id.mark_r_number1);
                }
                break;
            case 2:
                if (style == 1) {
                    d.changeAction(R.id.mark_number2);
                } else {
                    d.changeAction(R.id.mark_r_number2);
                }
                break;
            case 3:
                if (style == 1) {
                    d.changeAction(R.id.mark_number3);
                } else {
                    d.changeAction(R.id.mark_r_number3);
                }
                break;
            case 4:
                if (style == 1) {
                    d.changeAction(R.id.mark_number4);
                } else {
                    d.changeAction(R.id.mark_r_number4);
                }
                break;
            case 5:
                if (style == 1) {
                    d.changeAction(R.id.mark_number5);
                } else {
                    d.changeAction(R.id.mark_r_number5);
                }
                break;
            case 6:
                if (style == 1) {
                    d.changeAction(R.id.mark_number6);
                } else {
                    d.changeAction(R.id.mark_r_number6);
                }
                break;
            case 7:
                if (style == 1) {
                    d.changeAction(R.id.mark_number7);
                } else {
                    d.changeAction(R.id.mark_r_number7);
                }
                break;
            case 8:
                if (style == 1) {
                    d.changeAction(R.id.mark_number8);
                } else {
                    d.changeAction(R.id.mark_r_number8);
                }
                break;
            case 9:
                if (style == 1) {
                    d.changeAction(R.id.mark_number9);
                } else {
                    d.changeAction(R.id.mark_r_number9);
                }
                break;
        }
    }

    /**
     * fadeTimer becomes the fade countdown, and only when there is a HUD to notify.
     */
    private void playerDie(int fadeTimer) {
        // Also hides the gun and drops a death bubble at the player's position.
        setPlayerAnimation(PlayerMode.DEAD);
        // Clearing this flag means update's off-screen check, which requires it, cannot call
        // playerDie again for the same death.
        playerSprite.removeOffscreen = false;
        gunSprite.changeAction(0);

        PhysicsActor b = bubblePool.obtainItem(BubblePool.EXPLODE_SMALL_3);
        b.setPosition(playerSprite.getX(), playerSprite.getY());
        b.changeAction(R.id.bubble_dead);
        // Without a HUD the fade timer stays 0, so update never reaches hud.showGameOver.
        if (hud != null) {
            deathFadeTimer = fadeTimer;
        }
    }

    /**
     * Maps stageIndex % 5 to one of five terrain types. For example, stageIndex 7 gives remainder
     * 2 and type 10003. stageIndex never goes below 0, so every remainder has a case.
     */
    private void updateTerrainType() {
        switch (stageIndex % 5) {
            case 0:
                terrainType = 10001;
                break;
            case 1:
                terrainType = 10000;
                break;
            case 2:
                terrainType = 10003;
                break;
            case 3:
                terrainType = 10002;
                break;
            case 4:
                terrainType = 10004;
                break;
        }
    }

    /**
     * Takes an actor from itemPool, positions it and gives it an action. Both pickup paths use it
     * for the icon that slides to the screen centre.
     */
    public final PhysicsActor spawnItem(int action, float x, float y) {
        PhysicsActor d = itemPool.obtain();

        d.setPosition(x, y);
        d.changeAction(action);
        d.removeOffscreen = false;
        return d;
    }

    /**
     * Adds a floating sensor box with a dynamic body at (x, y). Boxes past x 19000 are dropped,
     * which is close to the 20000 end of a level.
     */
    public final void spawnItemBox(float x, float y) {
        if (x > 19000.0F) {
            return;
        }
        PhysicsActor s = blockPool.obtainItem();
        s.setPosition(x, y);
        s.changeAction(R.id.item_box);
        s.setBounds(-23, 23, -10, 10);
        s.sensor = true;
        s.removeOffscreen = false;
        s.antiGravity = true;
        // Mask 16 is the category that update gives the player, so the box registers only that
        // category.
        s.maskBits = 16;
        s.categoryBits = 18;
        createDynamicBody(s);

    }

    /**
     * Sets the player's action for mode, choosing the body_* or girl_* set by characterType. Modes
     * not listed leave the action unchanged, and playerSprite must already exist.
     */
    public final void setPlayerAnimation(int mode) {
        switch (mode){
            case PlayerMode.RUNNING:
                if(characterType == 20001){
                    playerSprite.changeAction(R.id.body_run);
                }else{
                    playerSprite.changeAction(R.id.girl_run);
                }
                break;

            case PlayerMode.JUMPING:
                if(characterType == 20001){
                    playerSprite.changeAction(R.id.body_jump);
                }else{
                    playerSprite.changeAction(R.id.girl_jump);
                }
                break;

            case PlayerMode.DEAD:
                if(characterType == 20001){
                    playerSprite.changeAction(R.id.body_dead);
                }else{
                    playerSprite.changeAction(R.id.girl_dead);
                }
                break;

            case PlayerMode.INJURY:
                if(characterType == 20001){
                    playerSprite.changeAction(R.id.body_injury);
                }else{
                    playerSprite.changeAction(R.id.girl_injury);
                }
                break;

            case PlayerMode.ROBOT_RUNNING:
                if(characterType == 20001){
                    playerSprite.changeAction(R.id.robot_run);
                }else{
                    playerSprite.changeAction(R.id.girl_robot_run);
                }
                break;

            case PlayerMode.ROBOT_JUMPING:
                if(characterType == 20001){
                    playerSprite.changeAction(R.id.robot_jump);
                }else{
                    playerSprite.changeAction(R.id.girl_robot_jump);
                }
                break;

            case PlayerMode.FLYING:
                if(characterType == 20001){
                    playerSprite.changeAction(R.id.body_fly);
                }else{
                    playerSprite.changeAction(R.id.girl_fly);
                }
                break;
        }
    }

    /**
     * Freezes the camera and physics (suspended stops world.step in update), then applies the
     * picked item. A gun item goes through setGunType, item_blood re-applies the current gun, and
     * item_cover starts a 1500-frame shield with a bubble that follows the player. Other actions
     * change no gun. Then it changes the background, plays a sound, adds a flash, and tweens an
     * icon from 500 left of the camera to the camera centre. PickupEntryAction gets the action and
     * the flash for the rest of the sequence.
     */
    public final void pickupItem(int iconAction, int pickupAction) {
        cameraFrozen = true;
        weaponPickup = true;
        suspended = true;

        switch (pickupAction) {
            case R.id.gun_2_normal:
            case R.id.gun_2_jump:
                setGunType(1003);
                break;

            case R.id.gun_3_normal:
            case R.id.gun_3_jump:
                setGunType(1004);
                break;

            case R.id.gun_4_normal:
            case R.id.gun_4_jump:
                setGunType(1005);
                break;

            case R.id.gun_5_normal:
            case R.id.gun_5_jump:
                setGunType(1006);
                break;

            case R.id.gun_flame_jump:
                setGunType(1007);
                break;

            case R.id.item_blood:
                // Re-applying the current gun resets the player animation, gun sprite and mark to
                // that gun's normal state.
                setGunType(currentGun);
                break;

            case R.id.item_cover:
                // 25 * 60 = 1500 update frames of cover.
                coverTimer = 25 * 60;

                PhysicsActor c = bubblePool.obtainItem(BubblePool.EXPLODE_FIRE_3);

                c.setPosition(playerSprite.getX(), playerSprite.getY());
                c.removeOffscreen = false;
                c.followsPlayer = true;
                c.changeAction(R.id.bubble_cover);
                break;
        }

        // Background texture 1 here differs from the 0 that collectRewardItem selects.
        getMap().backgroundLayer2.selectTexture(1);
        getMap().backgroundLayer3.camera_factoryx = 0.7F;

        getMap().backgroundLayer3.setAutoScroll(true);

        MainGame.soundManager.playSound(R.raw.blueray);

        PhysicsActor flash = flashPool.create(getPlayerX(), getPlayerY());
        flash.removeOffscreen = false;
        getMap().animationLayer.addActor(flash);

        pickupIcon = spawnItem(iconAction, getCamera().getX() - 500.0F, getCamera().getY());
        SmoothValue m = new SmoothValue(pickupIcon.getX(), pickupIcon.getY(), getCamera().getX(), getCamera().getY());

        // Integer division gives a start of 100, the same as the 100L used in collectRewardItem.
        m.setStartTime(2000 / 20);
        m.setDuration(1000L);

        m.setSpeedSource(new FastEase(this));

        m.setListener(new PickupEntryAction(this, pickupAction, flash));
        pickupIcon.addTween(m);
    }

    /**
     * Starts the reward sequence. It freezes camera and physics, shows the jump pose with vertical
     * speed zeroed, and restores gravity lost in a rocket flight. The icon starts 200 left of the
     * camera and is removed once off screen, and it tweens to the centre over 1000 with SlowEase.
     * WaveSpawnAction receives rewardActions and gunId.
     */
    public final void collectRewardItem(int iconAction, int[] rewardActions, int gunId) {
        cameraFrozen = true;
        weaponPickup = true;
        suspended = true;

        setPlayerAnimation(PlayerMode.JUMPING);
        setVelocity(getVelocityX(), 0.0F);

        playerSprite.antiGravity = false;

        // Gun 1001 is set directly, without setGunType, so only the rocket bubble is cleared here.
        // The animation and marks keep their current state.
        if (gunId == 1001) {
            currentGun = 1001;
            rocketBubble.changeAction(0);
        }

        getMap().backgroundLayer2.selectTexture(0);

        getMap().backgroundLayer3.camera_factoryx = 0.7F;
        getMap().backgroundLayer3.setAutoScroll(true);

        MainGame.soundManager.playSound(R.raw.blueray);

        pickupIcon = spawnItem(iconAction, getCamera().getX() - 200.0F, getCamera().getY());
        pickupIcon.removeOffscreen = true;

        SmoothValue m = new SmoothValue(pickupIcon.getX(), pickupIcon.getY(), getCamera().getX(), getCamera().getY());

        m.setStartTime(100L);

        m.setDuration(1000L);

        m.setSpeedSource(new SlowEase(this));

        m.setListener(new WaveSpawnAction(this, rewardActions, gunId));
        pickupIcon.addTween(m);
    }

    /**
     * Sets up the follow camera, a 760 x 460 scene, the terrain spawner and a bridge base at y
     * 200. No pools or actors are made here; they wait for the first generation frame in update.
     */
    public GameScene2(IContext context, GameEventListener hud, GameActivity activity) {
        super(context);
        setCamera(new FollowCamera(context, this));
        super.setSize(760.0F, 460.0F);
        this.hud = hud;
        this.activity = activity;
        terrain = new LevelObjectSpawner(this);
        spareX = 0.0F;
        spareY = 0.0F;
        terrainX = 0.0F;
        terrainBaseY = 200.0F;
        currentGun = 1000;
        itemBoxXs = new float[2];
        // Shared scratch vector for every velocity and impulse this scene sets.
        velocity = new Vector2();
    }

    /**
     * Loads each scene texture through Texture.loadResource and activates it, after the base
     * class's resources.
     */
    @Override
    public final void activeResources() {
        super.activeResources();
        Texture.loadResource(mContext, R.drawable.changjing1).active();
        Texture.loadResource(mContext, R.drawable.changjing2).active();
        Texture.loadResource(mContext, R.drawable.changjing3).active();
        Texture.loadResource(mContext, R.drawable.changjing4).active();
        Texture.loadResource(mContext, R.drawable.changjing5).active();
        Texture.loadResource(mContext, R.drawable.bg_injury_1).active();
        Texture.loadResource(mContext, R.drawable.bg_fire_injury_1).active();
        Texture.loadResource(mContext, R.drawable.block).active();
        Texture.loadResource(mContext, R.drawable.body).active();
        Texture.loadResource(mContext, R.drawable.bridge).active();
        Texture.loadResource(mContext, R.drawable.bubble_1).active();
        Texture.loadResource(mContext, R.drawable.bubble_2).active();
        Texture.loadResource(mContext, R.drawable.fire).active();
        Texture.loadResource(mContext, R.drawable.guang).active();
        Texture.loadResource(mContext, R.drawable.guang2_1).active();
        Texture.loadResource(mContext, R.drawable.guang2_2).active();
        Texture.loadResource(mContext, R.drawable.guang_2).active();
        Texture.loadResource(mContext, R.drawable.guang_back).active();
        Texture.loadResource(mContext, R.drawable.gun).active();
        Texture.loadResource(mContext, R.drawable.item).active();
        Texture.loadResource(mContext, R.drawable.mark).active();
        Texture.loadResource(mContext, R.drawable.road).active();
        Texture.loadResource(mContext, R.drawable.snowroad).active();
        Texture.loadResource(mContext, R.drawable.desertroad).active();
        Texture.loadResource(mContext, R.drawable.waterroad).active();
        Texture.loadResource(mContext, R.drawable.zombie).active();
        Texture.loadResource(mContext, R.drawable.flash_1).active();
        Texture.loadResource(mContext, R.drawable.bai).active();
        Texture.loadResource(mContext, R.drawable.wire).active();
        Texture.loadResource(mContext, R.drawable.rate_button).active();
        Texture.loadResource(mContext, R.drawable.coin).active();
        Texture.loadResource(mContext, R.drawable.girl).active();
        Texture.loadResource(mContext, R.drawable.bubble_3).active();
        Texture.loadResource(mContext, R.drawable.fire_2).active();
    }

    /**
     * Like spawnItemBox, but the missile item gets a velocity of (-30, -10), so it moves left and,
     * since the jumps here use negative y to rise, upward.
     */
    public final void spawnMissileItem(float x, float y) {
        if (x > 19000.0F) {
            return;
        }
        PhysicsActor m = blockPool.obtainItem();
        m.setPosition(x, y);
        m.changeAction(R.id.item_missile);
        m.setBounds(-23, 23, -10, 10);
        m.sensor = true;
        m.removeOffscreen = false;
        m.antiGravity = true;
        // 24 = 16 + 8, the player's category and the category every projectile in fireGun uses.
        m.maskBits = 24;
        // Category 4 is in the mask of most fireGun projectiles, so shots can hit this item.
        m.categoryBits = 4;
        createDynamicBody(m);

        this.velocity.set(-30, -10);
        m.getBody().setLinearVelocity(this.velocity);
    }

    /**
     * Applies damage to the boss and breaks at most one part per call, in the order platform, arm,
     * body. Each break needs that part's intact action, so each happens once. A single hit from 60
     * to -5 breaks only the platform; the arm and body break on later hits because the checks run
     * again. Needs the boss actors built on a generation frame where bossHealth was positive.
     */
    public final void damageBoss(int damage) {
        // bossHealth is the boss's remaining health and counts down. Parts break below 50, below
        // 10 and below 0.
        bossHealth -= damage;

        this.bossDamageTaken += damage;

        if (bossBloodBar != null) {
            // The bar is 1.5 wide at 200 health. For example, 170 health gives 1.5 * 170 / 200 =
            // 1.275.
            bossBloodBar.setScale(1.5F * bossHealth / 200.0F, 1.0F);
        }

        // bossDamageTaken totals damage since the boss spawned. Passing level * 20 + 50, for example
        // 110 on level 3, switches bossState.
        if (this.bossDamageTaken > (level * 20 + 50)) {
            bossState = 70002;
        }

        if (bossHealth < 50 && bossPlatform.getAction() == R.id.boss_platform) {
            // Three big explosions attach to the platform at fixed offsets. The first gets only an
            // attach offset, while the others are also placed near the body.
            PhysicsActor bubble = bubblePool.obtainItem(BubblePool.EXPLODE_BIG_1);
            bubble.attachTo(bossPlatform);
            bubble.setAttachOffset(-10, 10);
            bubble.changeAction(R.id.bubble_bomb);
            bubble.removeOffscreen = true;

            PhysicsActor bubble2 = bubblePool.obtainItem(BubblePool.EXPLODE_BIG_1);
            bubble2.setPosition(bossBody.getX() - 50, bossBody.getY());
            bubble2.changeAction(R.id.bubble_bomb);
            bubble2.attachTo(bossPlatform);
            bubble2.setAttachOffset(-30, 0);
            bubble2.removeOffscreen = true;

            PhysicsActor bubble3 = bubblePool.obtainItem(BubblePool.EXPLODE_BIG_1);
            bubble3.setPosition(bossBody.getX() - 30, bossBody.getY() - 20);
            bubble3.changeAction(R.id.bubble_bomb);
            bubble3.attachTo(bossPlatform);
            bubble3.setAttachOffset(30, -10);
            bubble3.removeOffscreen = true;

            bossPlatform.changeAction(R.id.boss_platform_broken);
        }else if (bossHealth < 10 && bossArm.getAction() == R.id.boss_arm) {
            PhysicsActor bubble = bubblePool.obtainItem(BubblePool.EXPLODE_BIG_1);
            bubble.attachTo(bossArm);
            bubble.setAttachOffset(-10, 10);
            bubble.changeAction(R.id.bubble_bomb);
            bubble.removeOffscreen = true;

            PhysicsActor bubble2 = bubblePool.obtainItem(BubblePool.EXPLODE_BIG_1);
            bubble2.setPosition(bossBody.getX() - 50, bossBody.getY());
            bubble2.changeAction(R.id.bubble_bomb);
            bubble2.attachTo(bossArm);
            bubble2.setAttachOffset(-30, 0);
            bubble2.removeOffscreen = true;

            PhysicsActor bubble3 = bubblePool.obtainItem(BubblePool.EXPLODE_BIG_1);
            bubble3.setPosition(bossBody.getX() - 30, bossBody.getY() - 20);
            bubble3.changeAction(R.id.bubble_bomb);
            bubble3.attachTo(bossArm);
            bubble3.setAttachOffset(30, -10);
            bubble3.removeOffscreen = true;

            bossArm.changeAction(R.id.boss_arm_broken);

        } else if (bossHealth < 0 && bossBody.getAction() == R.id.boss_body) {
            PhysicsActor bubble = bubblePool.obtainItem(BubblePool.EXPLODE_BIG_1);
            bubble.attachTo(bossBody);
            bubble.setAttachOffset(-10, 10);
            bubble.changeAction(R.id.bubble_bomb);
            bubble.removeOffscreen = true;

            PhysicsActor bubble2 = bubblePool.obtainItem(BubblePool.EXPLODE_BIG_1);
            bubble2.setPosition(bossBody.getX() - 50, bossBody.getY());
            bubble2.changeAction(R.id.bubble_bomb);
            bubble2.attachTo(bossBody);
            bubble2.setAttachOffset(-30, 0);
            bubble2.removeOffscreen = true;

            PhysicsActor bubble3 = bubblePool.obtainItem(BubblePool.EXPLODE_BIG_1);
            bubble3.setPosition(bossBody.getX() - 30, bossBody.getY() - 20);
            bubble3.changeAction(R.id.bubble_bomb);
            bubble3.attachTo(bossBody);
            bubble3.setAttachOffset(30, -10);
            bubble3.removeOffscreen = true;

            PhysicsActor bubble4 = bubblePool.obtainItem(BubblePool.EXPLODE_BIG_1);
            bubble4.setPosition(bossBody.getX() - 30, bossBody.getY() - 20);
            bubble4.changeAction(R.id.bubble_bomb);
            bubble4.attachTo(bossBody);
            bubble4.setAttachOffset(30, -30);
            bubble4.removeOffscreen = true;

            PhysicsActor bubble5 = bubblePool.obtainItem(BubblePool.EXPLODE_BIG_1);
            bubble5.setPosition(bossBody.getX() - 30, bossBody.getY() - 20);
            bubble5.changeAction(R.id.bubble_bomb);
            bubble5.attachTo(bossBody);
            bubble5.setAttachOffset(-20, -30);
            bubble5.removeOffscreen = true;

            bossBody.changeAction(R.id.boss_body_broken);

            // A body kill scores 50 * level + 100, for example 200 on level 2. Lives are refilled
            // to the cap, 4 when GameData.life differs from 3, and the HUD gets 6 or 5 to match.
            addScore(50 * level + 100);
            MainGame.soundManager.playSound(R.raw.new_record, 70000);

            if (GameData.getInstance(activity).life != 3) {

                lives = 4;
                if (hud != null) {
                    hud.onSelect(6);
                }
            } else {
                lives = 3;
                if (hud != null) {
                    hud.onSelect(5);
                }
            }
        }
    }

    @Override
    public final void suspend() {
        super.suspend();
        paused = true;
    }

    /**
     * Sets the player's linear velocity. It does nothing when there is no player or no body yet.
     */
    public final void setVelocity(float vx, float vy) {
        if (playerSprite == null) {
            return;
        }

        Body b = playerSprite.getBody();
        this.velocity.set(vx, vy);

        if (b != null) {
            b.setLinearVelocity(this.velocity);
        }
    }

    /**
     * Adds to GameData's message counter. update passes that counter to hud.onMove together with
     * progress.
     */
    public final void addScore(int messageValue) {
        GameData.getInstance(activity).message += messageValue;
    }

    @Override
    public final void resume() {
        super.resume();
        paused = false;
    }

    public final void setAmmo(int ammo_count) {
        ammo = ammo_count;
    }

    /**
     * Clears per-level flags before a level is rebuilt. Lives, gun, ammo, level, cover and boss
     * health are kept, so they carry into the next level. Disabling terrain makes the generation
     * frame re-run its pool block, which creates only pools that are still null.
     */
    public final void resetState() {
        terrainX = 0.0F;
        terrainBaseY = 200.0F;
        lastX = 0.0F;
        pickupEndX = 0.0F;
        jumpQueued = false;
        resetRequested = true;
        inAir = false;
        cameraFrozen = false;
        autoFire = false;
        jumpPressed = false;
        recoilFrames = 0;
        hurtTimer = 0;
        deathTimer = 0;
        dead = false;
        weaponPickup = false;
        levelEnded = false;
        suspended = false;
        deathFadeTimer = 0.0F;
        reachedEnd = false;
        sideHit = false;
        terrain.enabled = false;
    }

    /**
     * For num of 0 or less, clears all three marks and ends the limited gun. Guns 1000 and
     * 1003-1007 return to defaultGunId, and guns 1001, 1002 and 1008 end through explodeBomb. For
     * num 25 it shows 2 and 5 from the mark_number set. For num 7 it shows 0 and 7 from
     * mark_r_number.
     */
    public final void updateCountdownDisplay(int num) {

        if (num <= 0) {

            secondsTensMark.changeAction(0);
            secondsOnesMark.changeAction(0);
            extraMark.changeAction(0);
            switch (currentGun) {
                case 1000:
                case 1003:
                case 1004:
                case 1005:
                case 1006:
                case 1007:
                    setGunType(defaultGunId);
                    break;

                case 1001:
                case 1002:
                case 1008:
                    explodeBomb();
                    break;
            }
        } else {
            int tens = num / 10;
            int ones = num % 10;

            if (num > 9) {
                setDigitAction(secondsTensMark, tens, 1);
                setDigitAction(secondsOnesMark, ones, 1);
            } else {
                setDigitAction(secondsTensMark, tens, 0);
                setDigitAction(secondsOnesMark, ones, 0);
            }
        }
    }

    /**
     * Tests a window of 450 left and 380 right of the camera, and 230 above and below; the edges
     * count as near. With camera x 1000, an actor at x 1400 is 400 to the right and gives false.
     */
    public final boolean isNearCamera(PhysicsActor m) {
        float x = m.getX();
        float y = m.getY();
        float cx = camera.getX();
        float cy = camera.getY();

        if (x - cx > 380) {
            return false;
        } else if (x - cx < -450) {
            return false;
        } else if (y - cy > 230) {
            return false;
        } else {
            return !(y - cy < -230);
        }
    }

    public Vector2 velocity;

    /**
     * Returns -1 when there is no player or body yet.
     */
    public final float getVelocityX() {
        if (playerSprite == null) {
            return -1;
        }
        Body b = playerSprite.getBody();

        if (b == null) {
            return -1;
        }
        return b.getLinearVelocity().x;
    }

    public final void setExtraMarkAction(int mark) {
        if (extraMark != null) {
            extraMark.changeAction(mark);
        }
    }

    public final float getVelocityY() {
        if (playerSprite == null) {
            return -1;
        }
        Body b = playerSprite.getBody();
        if (b == null) {
            return -1;
        }
        return b.getLinearVelocity().y;
    }

    public final void setDigitCountdown(int count) {
        digitCountdown = count;
    }

    public final float getPlayerX() {
        if (playerSprite != null) {
            return playerSprite.getX();
        }
        return -1.0F;
    }

    /**
     * Restores gravity first, since a rocket jump turns it off. It then sets the player animation,
     * gun sprite, aura and extra mark for gunId and stores it in currentGun. The gun sprite's jump
     * or normal action follows inAir. The extra mark is shown only when gunId differs from
     * defaultGunId. Gun 1000 clears all three marks instead. An unlisted id changes nothing beyond
     * gravity.
     */
    public final void setGunType(int gunId) {
        if (playerSprite != null) {
            playerSprite.antiGravity = false;
        }

        switch (gunId) {
            case 1000:
                setPlayerAnimation(PlayerMode.RUNNING);
                // The aura gets -1 for hand guns and 0 for the rocket guns 1002 and 1008.
                gunAura.changeAction(-1);
                if (inAir) {
                    gunSprite.changeAction(R.id.gun_1_jump);
                } else {
                    gunSprite.changeAction(R.id.gun_1_normal);
                }
                currentGun = 1000;
                secondsTensMark.changeAction(0);
                secondsOnesMark.changeAction(0);
                if (extraMark != null) {
                    extraMark.changeAction(0);
                }
                break;
            case 1001:
                // 1001 uses the robot run animation and shows no gun sprite.
                setPlayerAnimation(PlayerMode.ROBOT_RUNNING);
                gunAura.changeAction(-1);
                gunSprite.changeAction(0);
                currentGun = 1001;
                if ((extraMark != null) && (defaultGunId != 1001)) {
                    extraMark.changeAction(R.id.mark_time);
                }
                break;
            case 1002:
                setPlayerAnimation(PlayerMode.RUNNING);
                gunSprite.changeAction(R.id.gun_rocket_jump);
                gunAura.changeAction(0);
                currentGun = 1002;
                if ((extraMark != null) && (defaultGunId != 1002)) {
                    extraMark.changeAction(R.id.mark_time);
                }
                break;
            case 1003:
                setPlayerAnimation(PlayerMode.RUNNING);
                gunAura.changeAction(-1);
                if (inAir) {
                    gunSprite.changeAction(R.id.gun_2_jump);
                } else {
                    gunSprite.changeAction(R.id.gun_2_normal);
                }
                currentGun = 1003;
                if ((extraMark != null) && (defaultGunId != 1003)) {
                    extraMark.changeAction(R.id.mark_bullet);
                }
                break;
            case 1004:
                setPlayerAnimation(PlayerMode.RUNNING);
                gunAura.changeAction(-1);
                if (inAir) {
                    gunSprite.changeAction(R.id.gun_3_jump);
                } else {
                    gunSprite.changeAction(R.id.gun_3_normal);
                }
                currentGun = 1004;
                if ((extraMark != null) && (defaultGunId != 1004)) {
                    extraMark.changeAction(R.id.mark_missile);
                }
                break;
            case 1005:
                setPlayerAnimation(PlayerMode.RUNNING);
                gunAura.changeAction(-1);
                if (inAir) {
                    gunSprite.changeAction(R.id.gun_4_jump);
                } else {
                    gunSprite.changeAction(R.id.gun_4_normal);
                }
                currentGun = 1005;
                if ((extraMark != null) && (defaultGunId != 1005)) {
                    extraMark.changeAction(R.id.mark_missile);
                }
                break;
            case 1006:
                setPlayerAnimation(PlayerMode.RUNNING);
                gunAura.changeAction(-1);
                if (inAir) {
                    gunSprite.changeAction(R.id.gun_5_jump);
                } else {
                    gunSprite.changeAction(R.id.gun_5_normal);
                }
                currentGun = 1006;
                if ((extraMark != null) && (defaultGunId != 1006)) {
                    extraMark.changeAction(R.id.mark_missile);
                }
                break;
            case 1007:
                setPlayerAnimation(PlayerMode.RUNNING);
                gunAura.changeAction(-1);
                if (inAir) {
                    gunSprite.changeAction(R.id.gun_flame_jump);
                } else {
                    gunSprite.changeAction(R.id.gun_flame_normal);
                }
                currentGun = 1007;
                if ((extraMark != null) && (defaultGunId != 1007)) {
                    extraMark.changeAction(R.id.mark_missile);
                }
                break;
            case 1008:
                setPlayerAnimation(PlayerMode.RUNNING);
                gunSprite.changeAction(R.id.gun_laser_jump);
                gunAura.changeAction(0);
                currentGun = 1008;
                if ((extraMark != null) && (defaultGunId != 1008)) {
                    extraMark.changeAction(R.id.mark_time);
                }
                break;
        }
    }

    public final float getPlayerY() {
        if (playerSprite != null) {
            return playerSprite.getY();
        }
        return -1.0F;
    }

    /**
     * Reads the state from the activity, which must be a MainGame.
     */
    public final boolean isInGameplay() {
        return ((MainGame) activity).isInGameplay();
    }

    /**
     * 1002 and 1008 are the two guns whose jump turns off gravity. Terrain built while they are
     * held sits 40..59 lower instead of ±50.
     */
    public final boolean isRocketGun() {
        return (currentGun == 1008) || (currentGun == 1002);
    }

    public final boolean hasCover() {
        return coverTimer > 0;
    }

    @Override
    public final void loadNeededResource(GLCommon common) {
    }

    public final void onEnemyKilled() {
        killCount += 1;
        addScore(1);
    }

    /**
     * Costs one life unless cover is active, starting 10 injury frames and the injury animation.
     * At 0 lives it starts the 69-frame death timer, marks the player dead and pushes it forward
     * at 20. The HUD is always told the new count.
     */
    public final void takeHit() {
        if (hasCover()) {
            return;
        }
        if (isInGameplay()) {
            if(characterType == 20001){
                MainGame.soundManager.playSound(R.raw.injury, 70000);
            }else{
                MainGame.soundManager.playSound(R.raw.girl_injury, 70000);
            }

        }
        lastX = playerSprite.getX();
        hurtTimer = 10;
        lives -= 1;

        if (playerSprite != null) {
            setPlayerAnimation(PlayerMode.INJURY);
        }
        if (lives <= 0) {
            deathTimer = 69;
            dead = true;
            this.setVelocity(20, 0);
        }
        if (hud != null) {
            hud.onRemove(lives);
        }
    }

    public int bossDamageTaken;
    /**
     * Ends a timed gun with a big explosion that follows the player. It clears the marks and swaps
     * the gun: to 1000 if the default is already held, else to the default. Zeroing ammo and
     * setting the countdown to -1 stops both counters.
     */
    public final void explodeBomb() {
        MainGame.soundManager.playSound(R.raw.bomb);

        if (rocketBubble != null) {
            rocketBubble.changeAction(0);
        }

        PhysicsActor b = bubblePool.obtainItem(BubblePool.EXPLODE_BIG_1);

        b.removeOffscreen = false;
        b.followsPlayer = true;
        b.changeAction(R.id.bubble_bomb);
        b.setPosition(playerSprite.getX(), playerSprite.getY());

        secondsTensMark.changeAction(0);
        secondsOnesMark.changeAction(0);
        extraMark.changeAction(0);

        if (currentGun == defaultGunId) {
            setGunType(1000);
        } else {
            setGunType(defaultGunId);
        }
        lastX = playerSprite.getX();
        ammo = 0;
        digitCountdown = -1;
    }

    @Override
    public final boolean onTouchEvent(MotionHelper m) {
        return super.onTouchEvent(m);
    }

    /**
     * Adds a life up to a cap of 3, or 4 when GameData.life is above 3. With a cap of 3 and 4
     * lives, the result is capped back to 3.
     */
    public final void gainLife() {
        lives += 1;

        int lifeLimit = 3;

        if (GameData.getInstance(activity).life > 3) {
            lifeLimit = 4;
        }
        if (lives > lifeLimit) {
            lives = lifeLimit;
        }

        if (hud != null) {
            hud.onSelect(lives);
        }
    }

    /**
     * Fires the current gun once, unless the player is dead or past the end. Each gun spawns its
     * projectile ahead of the player with category 8. Guns other than the default, except 1000,
     * 1001, 1002 and 1008, spend one ammo and redraw it, so the last shot returns the default gun.
     */
    public final void fireGun() {
        if (dead || reachedEnd) {
            return;
        }

        switch (currentGun) {
            case 1000:
                if (isInGameplay()) {
                    MainGame.soundManager.playSound(R.raw.gun_1_fire, 70000);
                }

                gunSprite.changeAction(R.id.gun_1_fire);

                // A wide 150 x 50 firelight with mask 4 sits 113 ahead of the player.
                PhysicsActor f = firePool.obtain(62001);

                f.setPosition(113 + playerSprite.getX(), playerSprite.getY());
                f.changeAction(R.id.gun_1_firelight);

                f.antiGravity = true;
                f.bullet = true;
                f.sensor = false;
                f.removeOffscreen = true;
                f.categoryBits = 8;
                f.maskBits = 4;
                f.setBounds(-75, 75, -25, 25);
                createDynamicBody(f);

                // A second, gravity-bound bullet item from blockPool goes 25 ahead with mask 2.
                // The impulse below is based on the player's x speed minus 30, with an upward -25.
                f = blockPool.obtainItem();
                f.setPosition(25 + playerSprite.getX(), 3.0F + playerSprite.getY());
                f.changeAction(R.id.item_bullet);

                f.bullet = true;
                f.sensor = false;
                f.removeOffscreen = true;
                f.antiGravity = false;
                f.maskBits = 2;
                f.categoryBits = 8;
                f.setBounds(-1, 1, -1, 1);

                createDynamicBody(f);

                Body b = f.getBody();

                if (playerSprite.getBody() != null)
                    this.velocity.set(playerSprite.getBody().getLinearVelocity().x - 30, -25);
                if (b != null) {
                    b.applyLinearImpulse(this.velocity, b.getWorldCenter(), true);
                }

                if (!inAir) {
                    recoilFrames = 0;
                }
                break;

            case 1003:
                MainGame.soundManager.playSound(R.raw.gun_2_fire);
                gunSprite.changeAction(R.id.gun_2_fire);

                setPlayerAnimation(PlayerMode.RUNNING);

                // The four shots come from update over the next frames, 7 updates apart.
                burstShots = 4;
                burstTimer = 30;

                if (defaultGunId != 1003) {
                    ammo -= 1;
                    updateCountdownDisplay(ammo);
                }
                if (!inAir) {
                    recoilFrames = 0;
                }
                break;

            case 1004:
                MainGame.soundManager.playSound(R.raw.gun_3_fire);
                gunSprite.changeAction(R.id.gun_3_fire);
                setPlayerAnimation(PlayerMode.RUNNING);

                f = firePool.obtain(62001);

                f.setPosition(50 + playerSprite.getX(), 3 + playerSprite.getY());
                f.changeAction(R.id.gun_3_firelight);
                f.antiGravity = true;
                f.bullet = true;
                f.sensor = false;
                f.removeOffscreen = true;
                // 22 = 16 + 4 + 2, the categories of the player, the missile item and the end road
                // piece.
                f.maskBits = 22;
                f.categoryBits = 8;
                f.setBounds(-10, 10, -11, 11);
                createDynamicBody(f);

                b = f.getBody();

                this.velocity.set(80, 0);

                if (b != null) {
                    b.applyLinearImpulse(this.velocity, b.getWorldCenter(), true);
                }

                if (!inAir) {
                    recoilFrames = 0;
                }

                if (defaultGunId != 1004) {
                    ammo -= 1;
                    updateCountdownDisplay(ammo);
                }
                break;

            // This projectile gets no impulse here.
            case 1005:
                MainGame.soundManager.playSound(R.raw.gun_3_fire);
                f = firePool.obtain(62001);

                f.setPosition(110 + playerSprite.getX(), 13.0F + playerSprite.getY());
                f.changeAction(R.id.gun_freezer_firelight);
                f.bullet = true;
                f.sensor = false;
                f.removeOffscreen = true;
                f.antiGravity = true;
                f.maskBits = 4;
                f.categoryBits = 8;
                f.setBounds(-15, 15, -10, 10);
                createDynamicBody(f);
                if (!inAir) {
                    recoilFrames = 0;
                }
                if (defaultGunId != 1005) {
                    ammo -= 1;
                    updateCountdownDisplay(ammo);
                }
                break;

            case 1008:
                if (isInGameplay()) {
                    MainGame.soundManager.playSound(R.raw.light);
                }
                // The laser uses pool type 62002 and a 240 x 100 box, and spends no ammo.
                f = firePool.obtain(62002);

                f.setPosition(113 + playerSprite.getX(), playerSprite.getY());
                f.changeAction(R.id.gun_laser_firelight);

                f.antiGravity = true;
                f.bullet = true;
                f.sensor = false;
                f.removeOffscreen = true;
                f.categoryBits = 8;
                f.maskBits = 22;
                f.setBounds(-120, 120, -50, 50);
                createDynamicBody(f);

                if (!inAir) {
                    recoilFrames = 0;
                }
                break;

            case 1006:
                if (isInGameplay()) {
                    MainGame.soundManager.playSound(R.raw.light);
                }
                f = firePool.obtain(62001);

                f.setPosition(113 + playerSprite.getX(), playerSprite.getY());
                f.changeAction(R.id.gun_lighting_firelight);

                f.antiGravity = true;
                f.bullet = true;
                f.sensor = false;
                f.removeOffscreen = true;
                f.categoryBits = 8;
                f.maskBits = 22;
                f.setBounds(-100, 100, -25, 25);
                createDynamicBody(f);

                if (!inAir) {
                    recoilFrames = 0;
                }
                if (defaultGunId != 1006) {
                    ammo -= 1;
                    updateCountdownDisplay(ammo);
                }
                break;

            case 1007:
                if (isInGameplay()) {
                    MainGame.soundManager.playSound(R.raw.gun_3_fire);
                }

                f = firePool.obtain(62002);

                f.setPosition(43 + playerSprite.getX(), 3 + playerSprite.getY());

                f.changeAction(R.id.gun_flame_bullet);
                // The flame shot is drawn at half scale and pushed forward and up with (60, -20).
                f.setScale(0.5F);

                gunSprite.changeAction(R.id.gun_flame_fire);

                f.bullet = true;
                f.sensor = false;
                f.removeOffscreen = true;
                f.categoryBits = 8;
                f.maskBits = 22;
                f.setBounds(-18, 18, -11, 11);
                createDynamicBody(f);

                b = f.getBody();
                this.velocity.set(60, -20);

                if (b != null) {
                    b.applyLinearImpulse(this.velocity, b.getWorldCenter(), true);
                }
                if (!inAir) {
                    recoilFrames = 0;
                }
                if (defaultGunId != 1007) {
                    ammo -= 1;
                    updateCountdownDisplay(ammo);
                }
                break;

            case 1001:
                MainGame.soundManager.playSound(R.raw.gun_3_fire);

                f = firePool.obtain(62001);

                f.setPosition(110 + playerSprite.getX(), 13 + playerSprite.getY());

                f.changeAction(R.id.gun_4_firelight);

                f.bullet = true;
                f.sensor = false;
                f.removeOffscreen = true;
                f.antiGravity = true;
                f.maskBits = 22;
                f.categoryBits = 8;
                f.setBounds(-15, 15, -10, 10);
                createDynamicBody(f);

                if (!inAir) {
                    recoilFrames = 0;
                }
                break;

            // The bomb projectile is thrown with (50, -20) and spends no ammo. Gun 1002 ends
            // through the countdown and explodeBomb.
            case 1002:
                MainGame.soundManager.playSound(R.raw.bomb_fire);
                f = firePool.obtain(62001);

                f.setPosition(25 + playerSprite.getX(), 3 + playerSprite.getY());
                f.changeAction(R.id.gun_bomb);

                f.bullet = true;
                f.sensor = false;
                f.removeOffscreen = true;

                f.maskBits = 22;
                f.categoryBits = 8;
                f.setBounds(-10, 10, -10, 10);

                createDynamicBody(f);

                b = f.getBody();

                this.velocity.set(50, -20);

                if (b != null) {
                    b.applyLinearImpulse(this.velocity, b.getWorldCenter(), true);
                }
                break;
        }
    }

    public int burstShots;
    public int burstTimer;

    /**
     * Applies a jump for the current gun. Ground guns set vertical speed to -65, or -70 for 1001,
     * and keep horizontal speed, but only while not inAir. When already airborne they return early
     * with jumpQueued still set, so update retries on landing. Rocket guns 1002 and 1008 can jump
     * at any time and switch to flight with gravity off.
     */
    public final void jump() {
        if (gunSprite == null) {
            return;
        }
        if (gunAura != null) {
            // The aura is set before the dead check, so it changes even when the jump is refused.
            gunAura.changeAction(0);
        }
        if (dead) {
            return;
        }
        jumpPressed = true;

        Body playerBody = playerSprite.getBody();

        if (playerBody == null) {
            return;
        }

        switch (currentGun)
        {
            case 1000:
                if(!inAir){
                    MainGame.soundManager.playSound(R.raw.body_jump);
                    gunSprite.changeAction(R.id.gun_1_jump);
                    inAir = true;

                    this.velocity.set(playerBody.getLinearVelocity().x, -65);
                    playerBody.setLinearVelocity(this.velocity);
                }else{
                    return;
                }
                break;

            case 1001:
                if(!inAir){
                    this.velocity.set(playerBody.getLinearVelocity().x, -70);
                    playerBody.setLinearVelocity(this.velocity);
                    inAir = true;
                }else{
                    return;
                }
                break;

            case 1002:
                MainGame.soundManager.playSound(R.raw.rocket_jump);
                playerSprite.antiGravity = true;
                inAir = true;
                setPlayerAnimation(PlayerMode.FLYING);
                this.velocity.set(playerBody.getLinearVelocity().x, -20);
                playerBody.setLinearVelocity(this.velocity);
                rocketBubble.changeAction(R.id.bubble_rocket);
                gunSprite.changeAction(R.id.gun_rocket_jump);
                rocketActive = true;
                break;

            case 1003:
                if(!inAir){
                    MainGame.soundManager.playSound(R.raw.body_jump);
                    gunSprite.changeAction(R.id.gun_2_jump);
                    inAir = true;
                    this.velocity.set(playerBody.getLinearVelocity().x, -65);
                    playerBody.setLinearVelocity(this.velocity);
                }else{
                    return;
                }
                break;

            case 1004:
                if(!inAir){
                    MainGame.soundManager.playSound(R.raw.body_jump);
                    gunSprite.changeAction(R.id.gun_3_jump);

                    this.velocity.set(playerBody.getLinearVelocity().x, -65);
                    playerBody.setLinearVelocity(this.velocity);
                    inAir = true;
                }else{
                    return;
                }
                break;

            case 1008:
                MainGame.soundManager.playSound(R.raw.rocket_jump);
                playerSprite.antiGravity = true;
                inAir = true;
                setPlayerAnimation(PlayerMode.FLYING);
                this.velocity.set(playerBody.getLinearVelocity().x, -20);
                playerBody.setLinearVelocity(this.velocity);
                rocketBubble.changeAction(R.id.bubble_rocket);
                gunSprite.changeAction(R.id.gun_laser_jump);
                rocketActive = true;
                break;

            // Guns 1005, 1006 and 1007 jump here with no sound and no gun-sprite change.
            default:
                if (!inAir) {
                    this.velocity.set(playerBody.getLinearVelocity().x, -65);
                    playerBody.setLinearVelocity(this.velocity);
                    inAir = true;
                }else{
                    return;
                }
                break;
        }
        // Only a jump that went ahead reaches this point. It swaps a run animation for the
        // matching jump animation.
        jumpQueued = false;
        int playerAction = this.playerSprite.getAction();
        if ((playerAction == R.id.body_run) || (playerAction == R.id.girl_run)) {
            setPlayerAnimation(PlayerMode.JUMPING);
        }

        playerAction = this.playerSprite.getAction();
        if ((playerAction == R.id.robot_run) || (playerAction == R.id.girl_robot_run)) {
            setPlayerAnimation(PlayerMode.ROBOT_JUMPING);
        }
    }

    /**
     * Resets run-wide values for a new game. stageIndex is a random 0..24, and lives start at 4
     * unless GameData.life is 3. The gun starts as defaultGunId with no ammo, countdown, boss or
     * cover. It does not build actors; that waits for a frame with generatingLevel set.
     */
    public final void startLevel() {
        level = 0;
        stageIndex = (int) (25.0 * Math.random());
        updateTerrainType();
        progress = 0;

        if (GameData.getInstance(activity).life != 3) {
            lives = 4;
        } else {
            lives = 3;
        }

        setAmmo(0);
        setDigitCountdown(-1);

        killCount = 0;
        currentGun = defaultGunId;

        bossHealth = 0;
        coverTimer = 0;
    }

    @Override
    public final void update(long elapsedTime) {
        // While paused, nothing runs, including the sound update.
        if (paused) {
            return;
        }
        super.update(elapsedTime);
        MainGame.soundManager.update();

        // Pickups set suspended, which freezes only the physics step; timers and the camera keep
        // running.
        if (!suspended) {
            // The delta sample is taken only during gameplay, while neither menu is visible.
            // Otherwise the previous physicsStep is reused.
            if (isInGameplay() && (!((MainGame) activity).overMenuView.isVisible()) && (!((MainGame) activity).pauseMenuView.isVisible())) {
                physicsStep = frameTimer.addSample(elapsedTime / 1000.0F);
            }
            // The 10 and 5 are Box2D's velocity and position iteration counts.
            world.step(0.001F + physicsStep, 10, 5);
        }

        if (generatingLevel) {
            // The first marker is 300..500 and the second 300..490 beyond it. For example, 400 and
            // 750 put boxes at x 8000 and 15000.
            itemBoxXs[0] = (300 + (float) (200.0 * Math.random()));
            itemBoxXs[1] = (300 + (float) (190.0 * Math.random()) + itemBoxXs[0]);
            if (bubblePool == null) {
                Animation a0 = Animation.loadResource(mContext, R.drawable.bubble_1_animation);
                Animation a1 = Animation.loadResource(mContext, R.drawable.bubble_2_animation);
                Animation a2 = Animation.loadResource(mContext, R.drawable.wire_animation);
                Animation a3 = Animation.loadResource(mContext, R.drawable.bubble_3_animation);
                Animation a5 = Animation.loadResource(mContext, R.drawable.bubble_4_animation);
                bubblePool = new BubblePool(mContext, a0, a1, a2, a3, a5, this);
            }

            if (firePool == null) {
                Animation a2 = Animation.loadResource(mContext, R.drawable.fire_animation);
                Animation a3 = Animation.loadResource(mContext, R.drawable.fire_2_animation);
                firePool = new GunBulletPool(mContext, a2, a3, this);
            }

            if (itemPool == null) {
                Animation fi = Animation.loadResource(mContext, R.drawable.item_animation);
                itemPool = new RobotPool(mContext, fi, this);
            }

            if (markPool == null) {
                Animation r = Animation.loadResource(mContext, R.drawable.mark_animation);
                markPool = new MarkPool(mContext, r, this);
            }

            if (blockPool == null) {
                Animation bl = Animation.loadResource(mContext, R.drawable.block_animation);
                blockPool = new ItemPool(mContext, bl, this);
            }

            if (bodyPool == null) {
                Animation po = Animation.loadResource(mContext, R.drawable.body_animation);
                bodyPool = new ActorPool(mContext, po, this);
            }
            if (girlPool == null) {
                Animation po = Animation.loadResource(mContext, R.drawable.girl_animation);
                girlPool = new GirlPool(mContext, po, this);
            }

            if (gunPool == null) {
                Animation gu = Animation.loadResource(mContext, R.drawable.gun_animation);
                gunPool = new GunFirePool(mContext, gu, this);
            }

            if (coinPool == null) {
                Animation co = Animation.loadResource(mContext, R.drawable.coin_animation);
                coinPool = new CoinPool(mContext, co, this);
            }

            if (flashPool == null) {
                Animation go = Animation.loadResource(mContext, R.drawable.flash_1_animation);
                flashPool = new FlashPool(mContext, go, this);
            }

            if (bossPool == null) {
                Animation ub = Animation.loadResource(mContext, R.drawable.boss_body_animation);
                Animation up = Animation.loadResource(mContext, R.drawable.boss_part_animation);
                bossPool = new BossSpritePool(mContext, ub, up, this);
            }

            // create the terrain pools once
            LevelObjectSpawner spawner = this.terrain;
            // resetState clears enabled each level, so this block re-runs, but it creates only
            // pools that are still null.
            if (!spawner.enabled) {
                spawner.enabled = true;
                if (spawner.enemyPool == null) {
                    spawner.enemyPool = new EnemyPool(spawner.game.mContext,
                            Animation.loadResource(spawner.game.mContext, R.drawable.zombie_animation),
                            Animation.loadResource(spawner.game.mContext, R.drawable.monster_animation),
                            Animation.loadResource(spawner.game.mContext, R.drawable.zombie_desert_animation),
                            spawner.game);
                }
                if (spawner.bridgePool == null) {
                    spawner.bridgePool = new BridgePool(spawner.game.mContext,
                            Animation.loadResource(spawner.game.mContext, R.drawable.bridge_animation), spawner.game);
                }
                if (spawner.roadPool == null) {
                    spawner.roadPool = new RoadPool(spawner.game.mContext,
                            Animation.loadResource(spawner.game.mContext, R.drawable.road_animation), spawner.game);
                }
                if (spawner.snowRoadPool == null) {
                    spawner.snowRoadPool = new SnowRoadPool(spawner.game.mContext,
                            Animation.loadResource(spawner.game.mContext, R.drawable.snowroad_animation), spawner.game);
                }
                if (spawner.waterRoadPool == null) {
                    spawner.waterRoadPool = new WaterRoadPool(spawner.game.mContext,
                            Animation.loadResource(spawner.game.mContext, R.drawable.waterroad_animation),
                            spawner.game);
                }
                if (spawner.desertRoadPool == null) {
                    spawner.desertRoadPool = new DesertRoadPool(spawner.game.mContext,
                            Animation.loadResource(spawner.game.mContext, R.drawable.desertroad_animation),
                            spawner.game);
                }
            }
            // terrainX is 0 after resetState, so every level starts with an 8-piece bridge under
            // the player.
            this.terrain.buildBridge(8, this.terrainX, terrainBaseY, terrainType);
            if(characterType == 20001){
                playerSprite = bodyPool.obtainActor();
            }else{
                playerSprite = girlPool.acquire();
            }

            // Category 16 is what item-box and missile masks select.
            playerSprite.setPosition(30.0F, 0.0F);

            playerSprite.setBounds(-25, 25, -36, 36);
            setPlayerAnimation(PlayerMode.RUNNING);
            playerSprite.removeOffscreen = true;
            playerSprite.categoryBits = 16;
            this.createActorBody(playerSprite);
            // Start speed grows by 3 per level, for example 37 on level 4.
            setVelocity(25.0F + level * 3, 0.0F);
            // Health is given only when none carries over. Level 0 gives 170 and level 3 gives
            // 230. Leftover health from an unkilled boss carries across levels, because resetState
            // keeps bossHealth.
            if ((stageMode == 20011) && (bossHealth <= 0)) {
                if (level % 3 == 0) {
                    bossHealth = (170 + level * 20);
                }
            }

            if (bossHealth > 0) {
                // x is 300..500 scaled by pixelsPerMeter, 100 above the camera.
                float cx = (300.0F + (float) (200.0 * Math.random())) * PhysicsScene.pixelsPerMeter;
                float cy = this.getCamera().getY() - 100;

                bossState = 70003;
                bossDamageTaken = 0;

                bossBody = bossPool.obtainItem(61001);
                bossBody.setPosition(cx, cy);
                bossBody.changeAction(R.id.boss_body);
                bossBody.setBounds(-110, 110, -70, 70);
                bossPool.bobSpeed = 0.3F;
                bossPool.bobY = 0;
                bossPool.swayX = 0;
                createKinematicBody(bossBody);

                PhysicsActor g = bossPool.obtainItem(61002);

                g.changeAction(R.id.boss_light);

                bossArm = bossPool.obtainItem(61002);

                // The arm and platform start broken when carried health is already at or below the
                // thresholds damageBoss uses.
                if (bossHealth > 10) {
                    bossArm.changeAction(R.id.boss_arm);
                } else {
                    bossArm.changeAction(R.id.boss_arm_broken);
                }

                bossPlatform = bossPool.obtainItem(61002);

                if (bossHealth > 50) {
                    bossPlatform.changeAction(R.id.boss_platform);
                } else {
                    bossPlatform.changeAction(R.id.boss_platform_broken);
                }

                bossBloodBar = markPool.obtain();
                bossBloodBar.changeAction(R.id.mark_blood);
                bossBloodBar.attachTo(bossBody);
                // The same 1.5 * health / 200 scale that damageBoss keeps updating.
                bossBloodBar.setScale(1.5F * bossHealth / 200.0F, 1.0F);
            }

            gunSprite = gunPool.acquire();
            gunSprite.setPosition(playerSprite.getX(), playerSprite.getY());
            gunSprite.changeAction(R.id.gun_1_normal);

            gunAura = bubblePool.obtainItem(BubblePool.EXPLODE_SMALL_2);
            gunAura.setPosition(playerSprite.getX(), playerSprite.getY());
            gunAura.removeOffscreen = false;
            gunAura.followsPlayer = true;
            gunAura.changeAction(0);

            // The rocket bubble starts hidden with -1. jump shows it for rocket guns.
            rocketBubble = bubblePool.obtainItem(BubblePool.EXPLODE_BIG_2);
            rocketBubble.setPosition(playerSprite.getX(), playerSprite.getY());
            rocketBubble.removeOffscreen = false;
            rocketBubble.followsPlayer = true;
            rocketBubble.changeAction(-1);

            // Cover carried from the last level gets a new bubble, since actors are rebuilt.
            if (coverTimer > 0) {
                PhysicsActor u = bubblePool.obtainItem(BubblePool.EXPLODE_FIRE_3);
                u.setPosition(playerSprite.getX(), playerSprite.getY());
                u.removeOffscreen = false;
                u.followsPlayer = true;
                u.changeAction(R.id.bubble_cover);
            }

            // Tens and ones digits plus the gun mark. update moves them above the player each
            // frame.
            secondsTensMark = markPool.obtain();
            secondsTensMark.setPosition(playerSprite.getX(), playerSprite.getY());
            secondsTensMark.removeOffscreen = false;
            secondsTensMark.changeAction(0);
            secondsOnesMark = markPool.obtain();
            secondsOnesMark.setPosition(playerSprite.getX(), playerSprite.getY());

            secondsOnesMark.removeOffscreen = false;
            secondsOnesMark.changeAction(0);
            extraMark = markPool.obtain();
            extraMark.setPosition(playerSprite.getX(), playerSprite.getY());

            extraMark.removeOffscreen = false;
            extraMark.changeAction(0);
            inAir = false;
            cameraFrozen = false;
            autoFire = false;
            jumpPressed = false;

            recoilFrames = 0;
            hurtTimer = 0;
            deathTimer = 0;

            // Ammo carried from the last level is shown again. The countdown, by contrast, stays
            // -1 after resetState unless set again.
            if (ammo > 0) {
                updateCountdownDisplay(ammo);
            }

            if (hud != null) {
                hud.onRemove(lives);
            }
            // Re-applies the carried gun to the new player and gun sprite.
            setGunType(currentGun);
            if (currentGun == 1001) {
                gunAura.changeAction(R.id.bubble_robot_run);
            }
            int score = GameData.getInstance(activity).getScore();

            // A record mark appears when the stored score falls in this level's 1000-wide band. It
            // sits at 20 px per point, the inverse of the progress scale. For example, score 2300
            // on level 2 puts it at x (2300 - 2000) * 20 = 6000.
            if ((score > 0) && (level * 1000 <= score) && (score <= (level + 1) * 1000)) {
                PhysicsActor a;
                a = markPool.obtain();
                a.setPosition((score - level * 1000) * 20, -130);
                a.changeAction(R.id.mark_record);
            }

            MainGame.soundManager.setBgMusic(activity, bgmIds[stageIndex % 4], true);
            getMap().backgroundLayer2.setTexture(null);
            getMap().backgroundLayer3.setTexture(null);
            getMap().injuryLayer.setTexture(null);
            getMap().switchLayer.setTexture(null);
            // Clears the overlay layers and picks the stage background by stageIndex % 5.
            getMap().backgroundLayer.selectTexture(stageIndex % 5);
        }

        if ((playerSprite != null) && (playerSprite.isOnScreen(camera))) {
            // The cast binds to getX alone, so integer division truncates. For example, x 10019.7
            // gives 10019 * 1000 / 20000 = 500. This update calls hud without a null check.
            progress = (int) playerSprite.getX() * 1000 / 20000 + level * 1000;
            hud.onMove(progress, GameData.getInstance(activity).message);
        }

        if (secondsTensMark != null) {
            // Tens 20 left, ones centred and the gun mark 25 right, all 53 above the player.
            secondsTensMark.setPosition(this.getPlayerX() - 20, getPlayerY() - 53.0F);
        }

        if (secondsOnesMark != null) {
            secondsOnesMark.setPosition(this.getPlayerX(), getPlayerY() - 53.0F);
        }

        if (extraMark != null) {
            extraMark.setPosition(25.0F + this.getPlayerX(), getPlayerY() - 53.0F);
        }

        if (deathTimer < 0) {
            this.setVelocity(0, 0);
        }

        // Catches deaths from takeHit, which sets dead without the death animation. Once the
        // player is on screen in that state, it plays the death and an 89-frame fade.
        if ((playerSprite != null) && (playerSprite.isOnScreen(camera)) && (dead) && (playerSprite.getAction() != R.id.body_dead) && (playerSprite.getAction() != R.id.girl_dead)) {
            playerDie(89);
        }

        // A player that leaves the screen dies, but only while its removeOffscreen flag is set. Not
        // on the frame that generates the level: the camera still looks at the last run's end and
        // only moves to the new player below.
        if ((playerSprite != null) && (playerSprite.removeOffscreen) && (!playerSprite.isOnScreen(camera)) && (!generatingLevel)){
            if(!dead && !reachedEnd){
                playerDie(39);
                dead = true;
            }
        }

        generatingLevel = false;

        // Camera aim is 240 ahead of the player. The recoil branch below may re-aim it at y 21.
        // Both need playerSprite to exist by now.
        if ((!cameraFrozen) && (!dead)) {
            camera.lookAt(240.0F + playerSprite.getX(), 25.0F);
        }

        playerSprite.getBody();

        if (recoilFrames > 0) {
            if ((!cameraFrozen) && (!dead)) {
                camera.lookAt(240.0F + playerSprite.getX(), 21.0F);
            }
            recoilFrames -= 1;
        } else if ((!cameraFrozen) && (!dead)) {
            camera.lookAt(240.0F + playerSprite.getX(), 25.0F);
        }

        // The injury overlay shows while hurtTimer runs; after that it is cleared and its index
        // reset to 0.
        if (hurtTimer > 0) {
            getMap().injuryLayer.selectTexture(injuryTexture);
            hurtTimer -= 1;
        } else {
            getMap().injuryLayer.setTexture(null);
            injuryTexture = 0;
        }

        if (deathTimer > 0) {
            deathTimer -= 2;
        } else if (deathTimer < 0) {
            dead = true;
        }

        // The odd start values 89 and 39 likewise step past 0 to -1. hud.showGameOver() then fires
        // exactly once, after 45 or 20 updates. deathFadeTimer is only ever set when hud is
        // non-null, which keeps this call from reaching a null hud.
        if (deathFadeTimer > 0.0F) {
            deathFadeTimer -= 2.0F;
        } else if (deathFadeTimer < 0.0F) {
            deathFadeTimer = 0.0F;
            hud.showGameOver();
        }

        // The cycle runs whether or not autoFire is set; only the shot depends on it.
        if (fireCooldown > 0) {
            fireCooldown -= 1;
        } else if (fireCooldown == 0) {
            if (autoFire) {
                fireGun();
            }
            fireCooldown = 39;
        }

        // A shot fires when burstTimer is 30. The timer then counts down to 23 and jumps back to
        // 30, so shots come 7 updates apart. burstShots % 3 for 4, 3, 2, 1 gives y offsets -7, 0,
        // +7, -7.
        if (burstShots > 0) {
            if (burstTimer == 30) {
                int offsetY = 0;
                switch (burstShots % 3) {
                    case 0:
                        offsetY = 0;
                        break;
                    case 1:
                        offsetY = -7;
                        break;
                    case 2:
                        offsetY = 7;
                        break;
                }

                PhysicsActor f = firePool.obtain(62001);

                f.setPosition(52 + playerSprite.getX(), (offsetY) + (5.0F + playerSprite.getY()));
                f.changeAction(R.id.gun_2_firelight);

                f.antiGravity = true;
                f.bullet = true;
                f.sensor = false;
                f.removeOffscreen = true;
                f.maskBits = 4;
                f.categoryBits = 8;
                f.setBounds(-5, 5, -9, 9);
                createDynamicBody(f);

                Body b = f.getBody();

                this.velocity.set(80, 0);
                b.setLinearVelocity(this.velocity);

                burstShots -= 1;
            }
            burstTimer -= 1;

            if (burstTimer == 23) {
                burstTimer = 30;
            }
        }

        // The number is redrawn on the first frame of each 30-frame step. For example, a count of
        // 3 shows 3, 2, 1 and then 0, where updateCountdownDisplay ends the gun, and the count
        // stops at -1.
        if ((digitCountdown >= 0) && (!reachedEnd) && (!suspended)) {
            if (frameCounter == 30) {
                updateCountdownDisplay(digitCountdown);
            }

            frameCounter -= 1;
            if (frameCounter <= 0) {
                frameCounter = 30;
                digitCountdown -= 1;
            }
        }

        // Retries a queued jump once the player is on the ground. Gun 1002 is left out.
        if ((jumpQueued) && (!inAir) && (currentGun != 1002)) {
            jump();
        }
        // Past x 20000 the run ends once, with a vanishing flash and a robot flash at the player's
        // position.
        if ((this.getPlayerX() > 20000.0F) && (!reachedEnd)) {
            MainGame.soundManager.playSound(R.raw.scene_switch);

            PhysicsActor flash = flashPool.create(getPlayerX(), getPlayerY());
            flash.removeOffscreen = false;

            flash.changeAction(R.id.flash_disappear_1);
            getMap().animationLayer.addActor(flash);
            reachedEnd = true;

            PhysicsActor a = flashPool.create(getPlayerX(), getPlayerY());
            a.removeOffscreen = false;

            a.changeAction(R.id.flash_robot);
            getMap().animationLayer.addActor(a);
        }

        // Terrain is built only when less than 900 remains ahead of the camera, and then enough
        // segments are added to reach 1300. Each segment starts after a 150 gap, with a random
        // height offset of -50..49.
        if (this.terrainX - camera.getX() < 900.0F) {
            while (terrainX - camera.getX() < 1300.0F) {

                int code = (int) (8.0 * Math.random());
                terrainX += 150.0F;
                int offset = (int) (100.0 * Math.random()) - 50;

                if (isRocketGun()) {
                    offset = (int) (20.0 * Math.random()) + 40;
                }

                // Near the end it lays a final 30-piece bridge 30 higher and stops. For example,
                // terrainX 18000 with code 3 gives 18000 + 12 * 148 = 19776, which is still below
                // 19800, so building continues.
                if ((terrainX + (code + 9) * 148) > 19800.0F) {
                    terrain.buildBridge(30, this.terrainX, (terrainBaseY - 30.0F), terrainType);
                    break;
                }

                switch (code) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        // Codes 0..3 give bridges of 2..5 pieces.
                        terrain.buildBridge(code + 2, this.terrainX, terrainBaseY + offset, terrainType);
                        break;

                    case 4:
                        // Codes 4 and 7 add a coin pattern 200 ahead before falling into the next
                        // case.
                        this.terrain.spawnCoinPattern(200.0F + this.terrainX, this.getCamera().getY() - 125.0F);
                        // falls through

                    case 5:
                    case 6:
                        terrain.buildBridge(code + 6, this.terrainX, terrainBaseY + offset, terrainType);
                        break;

                    case 7:
                        this.terrain.spawnCoinPattern(200.0F + this.terrainX, this.getCamera().getY() - 125.0F);
                        // falls through

                    case 8:
                    case 9:
                    case 10: {
                        // a lower road followed by a ramp up to a higher road
                        LevelObjectSpawner spawner = this.terrain;
                        int upperCount = code + 5;
                        float startX = this.terrainX;
                        // Java's remainder keeps the offset's sign, so this adds -19..19.
                        float lowerY = terrainBaseY - 60.0F + offset % 20;
                        int lowerCount = code - 5;
                        int type = this.terrainType;
                        int lowerSpan = lowerCount + 2;
                        // For code 7, lowerCount is 2: one type-0 tile and three type-2 tiles, 148
                        // apart, with one static body 4 * 75 = 300 wide ending at the last tile.
                        // The enemy line runs from startX + 30 to startX + 270.
                        PhysicsActor piece = spawner.createSpriteForLevel();
                        spawner.applyRoadTile(piece, 0);
                        piece.setPosition(startX, lowerY);
                        piece.isGround = true;
                        piece.removeOffscreen = false;
                        float pieceX = 148.0F + startX;
                        for (int k = lowerCount; k >= 0; k--) {
                            piece = spawner.createSpriteForLevel();
                            spawner.applyRoadTile(piece, 2);
                            piece.setPosition(pieceX, lowerY);
                            piece.isGround = true;
                            piece.removeOffscreen = false;
                            pieceX += 148.0F;
                        }
                        spawner.game.terrainX = pieceX;
                        spawner.game.createStaticBody(piece, piece.getX() - (lowerSpan - 1) * 75, piece.getY(), lowerSpan * 75, 110.0F);
                        spawner.spawnEnemyLine(spawner.game.level + 1, 30.0F + startX, (lowerSpan - 2) * 140 + startX - 10.0F, lowerY - 100.0F);
                        // The upper row starts after the lower tiles. A type-5 ramp sits 58 below
                        // the lower row, and the upper tiles are 40 further down, with y growing
                        // downward as in the jumps. For code 7 there are 10 type-1 tiles, and
                        // upperSpan is 12.
                        float upperX = startX + (lowerCount + 2) * 148;
                        int upperSpan = upperCount - lowerCount + 2;
                        float rampY = lowerY + 58.0F;
                        PhysicsActor ramp = spawner.createSpriteForLevel();
                        spawner.applyRoadTile(ramp, 5);
                        ramp.setPosition(upperX, rampY);
                        ramp.isGround = true;
                        ramp.removeOffscreen = false;
                        float upperPieceX = 148.0F + upperX;
                        float upperY = 40.0F + rampY;
                        int remaining;
                        for (remaining = upperCount - lowerCount; remaining > 0; remaining--) {
                            PhysicsActor upper = spawner.createSpriteForLevel();
                            spawner.applyRoadTile(upper, 1);
                            upper.setPosition(upperPieceX, upperY);
                            upper.isGround = true;
                            upper.removeOffscreen = false;
                            upperPieceX += 148.0F;
                        }
                        if (remaining <= 0) {
                            // The type-4 end tile gets category 2, one of the bits that mask-22
                            // shots select. One static body 12 * 75 = 900 wide covers the upper
                            // row, and terrainX moves one tile past it.
                            PhysicsActor end = spawner.createSpriteForLevel();
                            spawner.applyRoadTile(end, 4);
                            end.setPosition(upperPieceX, upperY);
                            end.isGround = true;
                            end.removeOffscreen = false;
                            end.categoryBits = 2;
                            spawner.game.terrainX = upperPieceX + 148.0F;
                            spawner.game.createStaticBody(end, end.getX() - (upperSpan - 1) * 75, end.getY(), upperSpan * 75, 110.0F);
                            if (upperSpan > 4) {
                                spawner.spawnEnemyLine(spawner.game.level + 1, 30.0F + upperX, (upperSpan - 2) * 140 + upperX - 10.0F, lowerY - 100.0F);
                            }
                            spawner.spawnObstacles(upperSpan - 2, upperX, 100.0F + lowerY, type);
                            // itemBoxXs hold marker positions in units of 20. A marker of 400 means
                            // x 8000. The first road segment whose span covers a marker gets an
                            // item box.
                            if (LevelObjectSpawner.isInRange(upperX, upperSpan * 148 + upperX, 20.0F * spawner.game.itemBoxXs[0])) {
                                spawner.game.itemBoxXs[0] = 0.0F;
                                spawner.game.spawnItemBox((lowerCount + 2) * 148 + upperX, lowerY - 190.0F);
                            }
                            if (LevelObjectSpawner.isInRange(upperX, upperSpan * 148 + upperX, 20.0F * spawner.game.itemBoxXs[1])) {
                                spawner.game.itemBoxXs[1] = 0.0F;
                                spawner.game.spawnItemBox((lowerCount + 2) * 148 + upperX, lowerY - 190.0F);
                            }
                        }
                        break;
                    }
                }

                // After the player passes x 1000, each segment adds an enemy 200 ahead of the
                // camera.
                if (playerSprite.getX() > 1000.0F) {
                    this.terrain.spawnEnemy(200.0F + this.getCamera().getX(), -210F, 0);
                }

                // (int)(7 * random) is 0..6, so a warning shows with odds (level + 1) / 7 and on
                // every segment from level 6.
                if ((int) (7.0 * Math.random()) <= level) {
                    if (playerSprite.getX() > 1000.0F) {
                        PhysicsActor a = markPool.obtain();
                        a.setPosition(360 + this.camera.getX(), this.playerSprite.getY());
                        a.changeAction(R.id.mark_warn);

                    }
                }
            }
        }

        // When a fade-out finishes, it advances the level and stage, switches the background and
        // terrain type, starts the fade-in and resets state. It then sets generatingLevel so the
        // next update builds the new level.
        if ((this.getMap().switchLayer.fadeMode == 1) && (this.getMap().switchLayer.fadeComplete)) {
            level += 1;
            stageIndex += 1;
            this.getMap().backgroundLayer.selectTexture(stageIndex % 5);
            this.updateTerrainType();
            this.getMap().switchLayer.fadeComplete = false;
            this.getMap().switchLayer.setFadeMode(2);
            this.resetState();
            generatingLevel = true;
        }

        // When the fade-in finishes, the switch layer returns to mode 0 with no texture.
        if ((getMap().switchLayer.fadeMode == 2) && (getMap().switchLayer.fadeComplete)) {
            this.getMap().switchLayer.setFadeMode(0);
            this.getMap().switchLayer.setTexture(null);
            this.getMap().switchLayer.fadeComplete = false;
        }
    }

    /**
     * Modes for setPlayerAnimation. Only their distinctness matters to the switch there.
     */
    public static class PlayerMode {
        public final static int RUNNING = 20003;
        public final static int JUMPING = 20004;
        public final static int DEAD = 20005;
        public static final int INJURY = 20006;
        public final static int ROBOT_RUNNING = 20007;
        public final static int ROBOT_JUMPING = 20008;
        public static final int FLYING = 20009;
    }


}
