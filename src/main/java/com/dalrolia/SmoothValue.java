package com.dalrolia;

import com.zenvonia.physics.Tween;

public final class SmoothValue extends Tween {

    public SmoothValue(float fromX, float fromY, float toX, float toY) {
        super(fromX, toX, fromY, toY);
    }

    @Override
    protected final void onProgress(float delta) {
        super.onProgress(delta);
        // x moves toward toX at (toX - fromX) per unit of delta and is clamped so it never
        // passes toX. With fromX 0, toX 10 and delta 0.25, it gains 2.5 per call.
        if (this.fromX != this.toX) {
            this.x += (this.toX - this.fromX) * delta;
            if (this.toX - this.fromX < 0.0f && this.x < this.toX) {
                this.x = this.toX;
            }
            if (this.toX - this.fromX > 0.0f && this.x > this.toX) {
                this.x = this.toX;
            }
        }
        // y follows the same rule toward toY.
        if (this.fromY != this.toY) {
            this.y += (this.toY - this.fromY) * delta;
            if (this.toY - this.fromY < 0.0f && this.y < this.toY) {
                this.y = this.toY;
            }
            if (this.toY - this.fromY > 0.0f && this.y > this.toY) {
                this.y = this.toY;
            }
        }
    }

    @Override
    public final boolean isDone() {
        return this.x == this.toX && this.y == this.toY || super.isDone();
    }
}
