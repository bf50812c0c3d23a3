package com.dalrolia;

import com.zenvonia.physics.Tween;

public final class SmoothValue extends Tween {

    public SmoothValue(float x, float y, float width, float height) {
        super(x, width, y, height);
    }

    @Override
    protected final void onProgress(float delta) {
        super.onProgress(delta);
        // x moves toward startY at (startY - startX) per unit of delta and is clamped so it never
        // passes startY. With startX 0, startY 10 and delta 0.25, it gains 2.5 per call.
        if (this.startX != this.startY) {
            this.x += (this.startY - this.startX) * delta;
            if (this.startY - this.startX < 0.0f && this.x < this.startY) {
                this.x = this.startY;
            }
            if (this.startY - this.startX > 0.0f && this.x > this.startY) {
                this.x = this.startY;
            }
        }
        // width follows the same rule toward startHeight.
        if (this.startWidth != this.startHeight) {
            this.width += (this.startHeight - this.startWidth) * delta;
            if (this.startHeight - this.startWidth < 0.0f && this.width < this.startHeight) {
                this.width = this.startHeight;
            }
            if (this.startHeight - this.startWidth > 0.0f && this.width > this.startHeight) {
                this.width = this.startHeight;
            }
        }
    }

    @Override
    public final boolean isDone() {
        return this.x == this.startY && this.width == this.startHeight || super.isDone();
    }
}
