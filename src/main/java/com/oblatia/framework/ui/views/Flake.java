/*
 * Holds one falling item's position, rotation, speed and scaled bitmap; createFlake builds a fresh
 * random one and does not touch the instance it is called on.
 */
package com.oblatia.framework.ui.views;

import android.graphics.Bitmap;

/**
 * FlakeView 里飘落的一片：位置、旋转、速度和它的图片
 */
public class Flake {
    float x, y;
    float rotation;
    float speed;
    float rotationSpeed;
    int width, height;
    Bitmap bitmap;

    /**
     * 在 0..xRange 的随机横坐标、视图上方生成一片，大小、速度、旋转随机
     */
    Flake createFlake(float xRange, Bitmap originalBitmap) {
        Flake flake = new Flake();
        // 宽 20 到 80 像素，按原图比例定高
        flake.width = (int) (20 + (float) Math.random() * 60);
        float hwRatio = originalBitmap.getHeight() / (float) originalBitmap.getWidth();
        flake.height = (int) (flake.width * hwRatio);
        flake.x = (float) Math.random() * (xRange - flake.width);
        // Starts between one and two heights above the top edge, so the flake is fully off-screen
        // at first.
        flake.y = 0 - (flake.height + (float) Math.random() * flake.height);
        // 每秒下落 50 到 200 像素
        flake.speed = 50 + (float) Math.random() * 150;
        flake.rotation = (float) Math.random() * 180 - 90;
        flake.rotationSpeed = (float) Math.random() * 90 - 45;
        // Height is clamped to 1 because a very flat source image could round to 0; for example, a
        // 100x50 source with width 40 gives height 20.
        flake.bitmap = Bitmap.createScaledBitmap(originalBitmap, flake.width, Math.max(1, flake.height), true);
        return flake;
    }
}
