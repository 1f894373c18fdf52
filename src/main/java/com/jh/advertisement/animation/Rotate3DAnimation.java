package com.jh.advertisement.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕Y轴的3D旋转动画：从fromDegree转到toDegree，围绕(centerX, centerY)，depthZ为Z方向的距离
 */
public class Rotate3DAnimation extends Animation {

	private final float fromDegree;
	private final float toDegree;
	private final float depthZ;
	private final float centerX;
	private final float centerY;
	private Camera camera;

	public Rotate3DAnimation(float fromDegree, float toDegree, float depthZ,
			float centerX, float centerY) {
		this.fromDegree = fromDegree;
		this.toDegree = toDegree;
		this.depthZ = depthZ;
		this.centerX = centerX;
		this.centerY = centerY;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float degrees = fromDegree + (toDegree - fromDegree) * interpolatedTime;
		Matrix matrix = t.getMatrix();
		camera.save();
		camera.translate(0.0f, 0.0f, depthZ);
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
