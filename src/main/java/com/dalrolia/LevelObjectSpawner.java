/*
 * Builds level pieces along the x-axis for a GameScene2: road or bridge spans, coin clusters,
 * enemies and fire or block hazards. buildBridge is the main path. It lays a start tile, the
 * middle tiles and an end tile that carries the single static body for the span, and advances
 * game.terrainX. It may then add a decoration and a line of enemies, any item box whose stored x
 * falls on the span, and obstacles at every third segment. Tiles and enemies come from the pool
 * fields chosen by game.terrainType, so those pools must be assigned before the methods that use
 * them run. The hazard and enemy spawners place nothing at x below 1000 or above 19000, and
 * Math.random makes each layout differ between calls.
 */
package com.dalrolia;

import com.badlogic.gdx.physics.box2d.Body;
import com.zenvonia.physics.PhysicsActor;
import com.dalrolia.pool.RoadPool;
import com.dalrolia.pool.SnowRoadPool;
import com.dalrolia.pool.BridgePool;
import com.dalrolia.pool.BubblePool;
import com.dalrolia.pool.WaterRoadPool;
import com.dalrolia.pool.EnemyPool;
import com.dalrolia.pool.DesertRoadPool;

public final class LevelObjectSpawner {
    /**
     * Offsets {dx, dy} that spawnCoinPattern adds to its running origin, one coin per row; like
     * the other coin tables except coinGrid, it sits on a 27-unit lattice.
     */
    int[][] coinArrow = {
            {54, 0},
            {81, 0},
            {27, -27},
            {54, -27},
            {27, 27},
            {54, 27},
            {0, -54},
            {27, -54},
            {0, 54},
            {27, 54},
    };
    /**
     * Tile pools; createSpriteForLevel picks one of these five by game.terrainType.
     */
    RoadPool roadPool;
    boolean enabled;
    DesertRoadPool desertRoadPool;
    int[][] coinRing = {
            {0, 0},
            {0, 27},
            {27, -27},
            {54, -27},
            {27, 54},
            {54, 54},
            {81, 0},
            {81, 27},
    };
    int[][] coinDiamond = {
            {0, 0},
            {27, -27},
            {27, 27},
            {27, 0},
            {54, 0}};
    int[][] coinCross = {
            {0, 0},
            {27, 0},
            {54, 0},
            {81, 0},
            {108, 0},
            {27, 27},
            {54, 27},
            {81, 27},
            {54, 54},
            {27, -27},
            {81, -27},
    };
    /**
     * Shared scene whose pools, terrainType, level, stageMode, camera and itemBoxXs steer every
     * spawner here.
     */
    GameScene2 game;
    int[][] coinBlock = {
            {0, 0},
            {27, 0},
            {54, 0},
            {81, 0},
            {0, 27},
            {27, 27},
            {54, 27},
            {81, 27},
    };
    /**
     * Sixteen offsets on a 30-unit 4 by 4 lattice, with y running from 0 down to -90.
     */
    int[][] coinGrid = {
            {0, 0},
            {30, 0},
            {60, 0},
            {90, 0},
            {0, -30},
            {30, -30},
            {60, -30},
            {90, -30},
            {0, -60},
            {30, -60},
            {60, -60},
            {90, -60},
            {0, -90},
            {30, -90},
            {60, -90},
            {90, -90},
    };
    WaterRoadPool waterRoadPool;
    EnemyPool enemyPool;
    BridgePool bridgePool;
    SnowRoadPool snowRoadPool;

    /**
     * Only stores the scene; every pool field stays null until it is assigned.
     */
    public LevelObjectSpawner(GameScene2 game) {
        this.game = game;
    }

    /**
     * Places one fire sensor taken from blockPool. flipDown is copied to flipped, and fireTimer -1
     * sets it apart from the timed pair made by spawnFirePair.
     */
    private void spawnFireTrap(float x, float y, float rotation, boolean flipDown) {
        if ((x > 19000.0f) || (x < 1000.0f)) {
            return;
        }
        PhysicsActor fire = this.game.blockPool.obtainItem();
        fire.setPosition(x, y);
        fire.changeAction(R.id.item_fire);
        fire.setBounds(-23, 23, -60, 60);
        fire.sensor = true;
        fire.antiGravity = true;
        fire.flipped = flipDown;
        fire.moving = true;
        fire.categoryBits = 18;
        fire.maskBits = 16;
        fire.fireTimer = -1;
        // The body exists only after createDynamicBody, so the rotation (radians) is applied
        // afterwards with setTransform, keeping the body's position.
        this.game.createDynamicBody(fire);
        Body body = fire.getBody();
        body.setTransform(body.getPosition(), rotation);
    }

    /**
     * Lays count blocks in a row starting at x; types 10000 and 10002 get the first block look, all
     * others the second.
     */
    private void spawnBlockRow(float x, float y, int count, int type) {
        if ((x > 19000.0f) || (x < 1000.0f)) {
            return;
        }
        // The range test runs once for the whole row, so later blocks may land past 19000.
        // Example: count 2 at x 3000 puts blocks at 3000 and 3055.
        while (count > 0) {
            PhysicsActor block = this.game.blockPool.obtainItem();
            block.setPosition(x, y);
            block.antiGravity = true;
            block.sensor = true;
            block.categoryBits = 18;
            block.maskBits = 24;
            if ((type == 10000) || (type == 10002)) {
                block.changeAction(R.id.item_block);
            } else {
                block.changeAction(R.id.item_block_2);
            }
            x += 55.0f;
            count--;
            // createStaticBody reads getX and getY after setPosition, so each body matches its
            // block's current spot.
            this.game.createStaticBody(block, block.getX(), block.getY(), 20.0f, 55.0f);
        }
    }

    /**
     * True when x lies in [start, end + 150]. With start 2000 and end 2740, an x of 2400 is in
     * range and an x of 3000 is not.
     */
    static boolean isInRange(float start, float end, float x) {
        return !((start > x) || ((150.0f + end) < x));
    }

    /**
     * Makes a vertical pair of fire sensors 130 apart: the upper one shows item_fire with
     * fireTimer 80, and the lower one shows item_fire_off with fireTimer 0. Each is linked to the
     * other.
     */
    private void spawnFirePair(float x, float y) {
        PhysicsActor fire = this.game.blockPool.obtainItem();
        PhysicsActor fireOff = this.game.blockPool.obtainItem();
        if ((x > 19000.0f) || (x < 1000.0f)) {
            return;
        }
        fire.setBounds(-23, 23, -60, 60);
        fire.sensor = true;
        fire.antiGravity = true;
        fire.flipped = false;
        fire.moving = true;
        fire.categoryBits = 18;
        fire.maskBits = 16;
        fire.setPosition(x, y);
        fireOff.setBounds(-23, 23, -60, 60);
        fireOff.sensor = true;
        fireOff.antiGravity = true;
        fireOff.flipped = false;
        fireOff.moving = true;
        fireOff.categoryBits = 18;
        fireOff.maskBits = 16;
        fireOff.setPosition(x, y - 130.0f);
        fire.changeAction(R.id.item_fire);
        fireOff.changeAction(R.id.item_fire_off);
        fireOff.fireTimer = 0;
        fire.fireTimer = 80;
        // Each body is rotated only after it is created, and the null checks skip that rotation
        // when createDynamicBody leaves no body.
        this.game.createDynamicBody(fire);
        Body body = fire.getBody();
        if (body != null) {
            body.setTransform(body.getPosition(), 5.0f);
        }
        fire.linkTo(fireOff);
        this.game.createDynamicBody(fireOff);
        Body body2 = fireOff.getBody();
        if (body2 != null) {
            body2.setTransform(body2.getPosition(), 5.0f);
        }
        fireOff.linkTo(fire);
    }

    /**
     * Returns a fresh tile from the pool that matches terrainType 10000 to 10004, or null for any
     * other value; the desert pool uses acquire where the others use obtain or obtainItem.
     */
    public final PhysicsActor createSpriteForLevel() {
        PhysicsActor sprite;
        switch (this.game.terrainType) {
            case 10000:
                sprite = this.bridgePool.obtainItem();
                break;
            case 10001:
                sprite = this.roadPool.obtain();
                break;
            case 10002:
                sprite = this.snowRoadPool.obtain();
                break;
            case 10003:
                sprite = this.waterRoadPool.obtain();
                break;
            case 10004:
                sprite = this.desertRoadPool.acquire();
                break;
            default:
                sprite = null;
                break;
        }
        return sprite;
    }

    public final void spawnCoinPattern(float x, float y) {
        // 20 * random truncates to 0..19, and each remainder 0..4 comes from exactly four of those
        // values, so the five shapes are equally likely and the default branch is never taken.
        int pattern = (int) (20.0d * Math.random()) % 5;
        int repeats;
        // stageMode 20010 gets one copy of the shape, or three for the diamond; any other mode
        // gets four, or six for the diamond.
        if (this.game.stageMode == 20010) {
            repeats = 1;
        } else {
            repeats = 4;
        }
        int spacing;
        int[][] shape;
        switch (pattern) {
            case 0:
                shape = this.coinBlock;
                spacing = 140;
                break;
            case 1:
                shape = this.coinDiamond;
                if (this.game.stageMode == 20010) {
                    spacing = 120;
                    repeats = 3;
                    break;
                }
                spacing = 120;
                repeats = 6;
                break;
            case 2:
                shape = this.coinArrow;
                spacing = 110;
                break;
            case 3:
                shape = this.coinCross;
                spacing = 150;
                break;
            case 4:
                shape = this.coinRing;
                spacing = 140;
                break;
            default:
                spacing = 0;
                shape = null;
                break;
        }
        if (shape != null) {
            // x grows by spacing before each copy, so the first copy already sits one spacing to
            // the right. Example: coinBlock, spacing 140, x 1000 and four repeats give copies at
            // 1140, 1280, 1420 and 1560, which is 32 coins.
            for (int i = 0; i < repeats; i++) {
                x += (float) spacing;
                y += 0.0f;
                for (int k = 0; k < shape.length; k++) {
                    PhysicsActor coin = this.game.coinPool.acquire();
                    coin.setPosition(shape[k][0] + x, shape[k][1] + y);
                    coin.antiGravity = true;
                    coin.sensor = true;
                    coin.categoryBits = 18;
                    coin.maskBits = 16;
                    coin.changeAction(R.id.goldcoin);
                    // Each coin gets a small 6 by 6 static body; unlike the hazards, coins have no
                    // x window check.
                    this.game.createStaticBody(coin, coin.getX(), coin.getY(), 6.0f, 6.0f);
                }
            }
        }
    }

    /**
     * Spawns the terrain's enemy type, with a random facing of 0 or 1. mode 1 leaves it unlaunched
     * with a terrain-specific *_none action, and any other mode hands it to enemyPool.launch.
     */
    public final void spawnEnemy(float x, float y, int mode) {
        // The direction is drawn before the range check, so a skipped call still uses up one
        // random number.
        int direction = (int) (2.0d * Math.random());
        if ((x > 19000.0f) || (x < 1000.0f)) {
            return;
        }
        PhysicsActor spawnedActor = null;
        switch (this.game.terrainType) {
            case 10000:
                spawnedActor = this.enemyPool.spawn(x, y, 20004);
                break;
            case 10001:
                spawnedActor = this.enemyPool.spawn(x, y, 20002);
                break;
            case 10002:
                spawnedActor = this.enemyPool.spawn(x, y, 20001);
                break;
            case 10003:
                spawnedActor = this.enemyPool.spawn(x, y, 20003);
                break;
            case 10004:
                spawnedActor = this.enemyPool.spawn(x, y, 20005);
                break;
            default:
                break;
        }
        Math.random();
        spawnedActor.setBounds(-10, 10, -30, 30);
        spawnedActor.alive = true;
        // Facing 1 negates sx. This flips the sign of whatever sx the pool gave, so it relies on
        // spawn returning an actor with its default sign.
        if (direction == 1) {
            spawnedActor.sx = -1.0f * spawnedActor.sx;
        }
        spawnedActor.direction = direction;
        if (mode == 1) {
            // Terrains 10002 and 10003 share the monster action, 10001 and 10000 share the zombie
            // action, and every other terrain gets the desert action.
            if ((this.game.terrainType == 10002) || (this.game.terrainType == 10003)) {
                spawnedActor.changeAction(R.id.monster_none);
            } else if ((this.game.terrainType == 10001) || (this.game.terrainType == 10000)) {
                spawnedActor.changeAction(R.id.zombie_none);
            } else {
                spawnedActor.changeAction(R.id.zombie_desert_none);
            }
            return;
        }
        this.enemyPool.launch(spawnedActor);
    }

    /**
     * Spreads enemies evenly from startX toward endX, each one with a random mode of 0 or 1, so
     * about half are launched. count 0 or less places none.
     */
    public final void spawnEnemyLine(int count, float startX, float endX, float groundY) {
        if (count > 0) {
            // The int cast applies before the division, so the step is truncated. Example: count
            // 3, startX 2030 and endX 2830 give 800 / 3 = 266, placing enemies at 2030, 2296, 2562
            // and 2828.
            float step = (int) (endX - startX) / count;
            // spawns count + 1 enemies
            for (int remaining = count + 1; remaining > 0; remaining--) {
                spawnEnemy(startX, groundY, (int) (2.0d * Math.random()));
                startX += step;
            }
        }
    }

    /**
     * Tries a hazard at every third tile slot (i = 3, 6, 9... below count), at startX + i * 148 to
     * match the 148-unit tile width. Fewer than 4 tiles get none.
     */
    public final void spawnObstacles(int count, float startX, float y, int type) {
        if (count < 4) {
            return;
        }
        for (int i = 3; i < count; i += 3) {
            // The roll's range is 26 - 2 * level, but only rolls 0 to 9 place anything, so higher
            // levels raise the odds. Level 3 gives a range of 20 and a one-in-two chance, level 8
            // gives a range of 10 and a hazard at every slot, and level 13 gives a range of 0, so
            // the roll is always 0.
            int random = (int) (Math.random() * (26.0f - (this.game.level * 2)));
            float start = ((float) (i * 148)) + startX;
            switch (random) {
                case 0:
                    // Cases 0, 4 and 6 hang a flipped fire trap at a height taken from the
                    // camera's y rather than from the road y.
                    spawnFireTrap(start, this.game.getCamera().getY() - 145.0f, 0.1f, true);
                    break;
                case 1:
                    spawnFirePair(start, y - 150.0f);
                    break;
                case 2:
                case 3:
                    spawnBlockRow(start, y - 100.0f, 2, type);
                    break;
                case 4:
                    spawnFireTrap(start, this.game.getCamera().getY() - 185.0f, 0.1f, true);
                    break;
                case 5:
                    // Cases 5 and 7 place the trap 250 above the road, with rotations 1.3 (not
                    // flipped) and 1.5 (flipped).
                    spawnFireTrap(start, y - 250.0f, 1.3f, false);
                    break;
                case 6:
                    spawnFireTrap(start, this.game.getCamera().getY() - 185.0f, 0.1f, true);
                    break;
                case 7:
                    spawnFireTrap(start, y - 250.0f, 1.5f, true);
                    break;
                case 8:
                    spawnFirePair(start, y - 150.0f);
                    break;
                case 9:
                    spawnBlockRow(start, y - 100.0f, 2, type);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sets the frame for tile index 0 to 5 on the current terrain. buildBridge uses 0 for the
     * start tile, 3 for the middle tiles and 4 for the end tile. Any other index or terrain leaves
     * the action unchanged.
     */
    public final void applyRoadTile(PhysicsActor actor, int tile) {
        switch (this.game.terrainType) {
            case 10000:
                switch (tile) {
                    case 0:
                        actor.changeAction(R.id.bridge_1);
                        break;
                    case 1:
                        actor.changeAction(R.id.bridge_2);
                        break;
                    case 2:
                        actor.changeAction(R.id.bridge_3);
                        break;
                    case 3:
                        actor.changeAction(R.id.bridge_4);
                        break;
                    case 4:
                        actor.changeAction(R.id.bridge_5);
                        break;
                    case 5:
                        actor.changeAction(R.id.bridge_corner);
                        break;
                    default:
                        break;
                }
                break;
            case 10001:
                switch (tile) {
                    case 0:
                        actor.changeAction(R.id.road_1);
                        break;
                    case 1:
                        actor.changeAction(R.id.road_2);
                        break;
                    case 2:
                        actor.changeAction(R.id.road_3);
                        break;
                    case 3:
                        actor.changeAction(R.id.road_4);
                        break;
                    case 4:
                        actor.changeAction(R.id.road_5);
                        break;
                    case 5:
                        actor.changeAction(R.id.road_corner);
                        break;
                    default:
                        break;
                }
                break;
            case 10002:
                switch (tile) {
                    case 0:
                        actor.changeAction(R.id.snowroad_1);
                        break;
                    case 1:
                        actor.changeAction(R.id.snowroad_2);
                        break;
                    case 2:
                        actor.changeAction(R.id.snowroad_3);
                        break;
                    case 3:
                        actor.changeAction(R.id.snowroad_4);
                        break;
                    case 4:
                        actor.changeAction(R.id.snowroad_5);
                        break;
                    case 5:
                        actor.changeAction(R.id.snowroad_corner);
                        break;
                    default:
                        break;
                }
                break;
            case 10003:
                switch (tile) {
                    case 0:
                        actor.changeAction(R.id.waterroad_1);
                        break;
                    case 1:
                        actor.changeAction(R.id.waterroad_2);
                        break;
                    case 2:
                        actor.changeAction(R.id.waterroad_3);
                        break;
                    case 3:
                        actor.changeAction(R.id.waterroad_4);
                        break;
                    case 4:
                        actor.changeAction(R.id.waterroad_5);
                        break;
                    case 5:
                        actor.changeAction(R.id.waterroad_corner);
                        break;
                    default:
                        break;
                }
                break;
            case 10004:
                switch (tile) {
                    case 0:
                        actor.changeAction(R.id.desertroad_1);
                        break;
                    case 1:
                        actor.changeAction(R.id.desertroad_2);
                        break;
                    case 2:
                        actor.changeAction(R.id.desertroad_3);
                        break;
                    case 3:
                        actor.changeAction(R.id.desertroad_4);
                        break;
                    case 4:
                        actor.changeAction(R.id.desertroad_5);
                        break;
                    case 5:
                        actor.changeAction(R.id.desertroad_corner);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Spawns the terrain's enemy type at (x, y), facing direction 0 and not moving, and launches it
     * at once.
     */
    public final void spawnMonster(float x, float y) {
        if ((x > 19000.0f) || (x < 1000.0f)) {
            return;
        }
        PhysicsActor monster = null;
        switch (this.game.terrainType) {
            case 10000:
                monster = this.enemyPool.spawn(x, y, 20004);
                break;
            case 10001:
                monster = this.enemyPool.spawn(x, y, 20002);
                break;
            case 10002:
                monster = this.enemyPool.spawn(x, y, 20001);
                break;
            case 10003:
                monster = this.enemyPool.spawn(x, y, 20003);
                break;
            case 10004:
                monster = this.enemyPool.spawn(x, y, 20005);
                break;
            default:
                break;
        }
        Math.random();
        monster.setBounds(-10, 10, -30, 30);
        monster.alive = true;
        monster.direction = 0;
        monster.moving = false;
        this.enemyPool.launch(monster);
    }

    /**
     * Lays segments + 2 tiles 148 apart and always returns true. Example: segments 3 and baseX
     * 2000 give tiles at 2000, 2148, 2296, 2444 and 2592, with terrainX 2740.
     */
    public final boolean buildBridge(int segments, float baseX, float baseY, int type) {
        int totalLength = segments + 2;
        // createSpriteForLevel is dereferenced with no check, so terrainType must be one of the
        // five handled values here.
        PhysicsActor startTile = createSpriteForLevel();
        applyRoadTile(startTile, 0);
        startTile.setPosition(baseX, baseY);
        startTile.endOfRoad = true;
        startTile.antiGravity = true;
        float rightEdge = baseX + 148.0f;
        for (int i = segments; i > 0; i--) {
            PhysicsActor middleTile = createSpriteForLevel();
            applyRoadTile(middleTile, 3);
            middleTile.setPosition(rightEdge, baseY);
            middleTile.endOfRoad = true;
            middleTile.antiGravity = true;
            rightEdge += 148.0f;
        }
        PhysicsActor endTile = createSpriteForLevel();
        applyRoadTile(endTile, 4);
        endTile.setPosition(rightEdge, baseY);
        endTile.endOfRoad = true;
        endTile.antiGravity = true;
        // Only the end tile gets a category and a body. That body's call covers the whole span:
        // with totalLength 5, it passes x = endX - 300 and width 375.
        endTile.categoryBits = 2;
        // terrainX ends up at baseX + totalLength * 148, the point just past the last tile.
        this.game.terrainX = rightEdge + 148.0f;
        this.game.createStaticBody(endTile, endTile.getX() - ((totalLength - 1) * 75), endTile.getY(), totalLength * 75, 110.0f);
        // Spans of at least three segments that start past 2000 get a decoration 770 in and a line
        // of level + 1 enemies. Example: segments 3, baseX 2100 and level 1 give count 2 from 2130
        // to 2510, with a step of 190, so enemies stand at 2130, 2320 and 2510.
        if ((totalLength > 4) && (baseX > 2000.0f)) {
            PhysicsActor decoration = this.game.bubblePool.obtainItem(BubblePool.EXPLODE_MEDIUM_2);
            decoration.setPosition(baseX + 770.0f, baseY - 10.0f);
            if (type == 10000) {
                decoration.changeAction(R.id.item_rwire);
            } else if (type == 10004) {
                decoration.changeAction(R.id.item_rflag);
            } else {
                decoration.changeAction(R.id.item_rtree);
            }
            spawnEnemyLine(this.game.level + 1, baseX + 30.0f, ((totalLength - 2) * 140) + baseX - 10.0f, baseY - 100.0f);
        }
        // itemBoxXs values are scaled by 20 and tested against the bridge's span. A value of 120
        // gives x 2400, which falls on a 5-tile bridge at baseX 2000.
        if (isInRange(baseX, (totalLength * 148) + baseX, this.game.itemBoxXs[0] * 20.0f)) {
            // Zeroing the slot uses it up, so a later bridge will not place this box again unless
            // its span reaches down to x 0.
            this.game.itemBoxXs[0] = 0.0f;
            // Spans longer than four tiles get the box 200 in from the start; shorter ones get it
            // at the span's right end, a little higher.
            if (totalLength > 4) {
                this.game.spawnItemBox(baseX + 200.0f, baseY - 290.0f);
            } else {
                this.game.spawnItemBox((totalLength * 148) + baseX, baseY - 300.0f);
            }
        }
        // The second slot is checked on its own, so if both slots fall on one span, two boxes are
        // spawned at the same spot.
        if (isInRange(baseX, (totalLength * 148) + baseX, this.game.itemBoxXs[1] * 20.0f)) {
            this.game.itemBoxXs[1] = 0.0f;
            if (totalLength > 4) {
                this.game.spawnItemBox(baseX + 200.0f, baseY - 290.0f);
            } else {
                this.game.spawnItemBox((totalLength * 148) + baseX, baseY - 300.0f);
            }
        }
        // Obstacle slots are counted over the middle tiles only, starting from the bridge's left
        // edge.
        spawnObstacles(totalLength - 2, baseX, baseY, type);
        return true;
    }
}
