/*
 * Checks NX2DMatrix products and the world matrix a node gets when a scene is visited. A stub
 * NX2DContext gives real program and animation managers and ignores async work, which is enough
 * for doPrepare and doVisit. Points go through the matrices as vectors with w = 1, so translations
 * apply.
 */
package com.miberen.nx2d.engine.node;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.miberen.nx2d.engine.anim.NX2DAnimationManager;
import com.miberen.nx2d.engine.base.NX2DContext;
import com.miberen.nx2d.engine.data.NX2DMatrix;
import com.miberen.nx2d.engine.data.NX2DVector;
import com.miberen.nx2d.engine.draw.NX2DDrawer;
import com.miberen.nx2d.engine.util.NX2DProgramManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NX2DNodeMatrixTest {

	private final NX2DContext context = new NX2DContext() {
		private final NX2DProgramManager programs = new NX2DProgramManager();
		private final NX2DAnimationManager animations = new NX2DAnimationManager();
		public void postAsyncMission(Runnable runnable) { }
		public long getTotalFrames() { return 0; }
		public NX2DProgramManager getProgramManager() { return programs; }
		public NX2DAnimationManager getAnimationManager() { return animations; }
	};

	/** Keeps the world matrix its visit was given. */
	static class Probe extends NX2DEmptyNode {
		/**
		 * A copy, so the value read is the one at visit time whatever later happens to the passed
		 * object.
		 */
		NX2DMatrix.M4x4 world;
		@Override
		protected void onVisit(NX2DContext vrContext, NX2DDrawer drawer, NX2DMatrix.M4x4 projectMatrix, NX2DMatrix.M4x4 worldMatrix, float parentAlpha, float timestep) {
			world = new NX2DMatrix.M4x4(worldMatrix);
		}
	}

	private static float[] transform(NX2DMatrix.M4x4 matrix, float x, float y) {
		NX2DVector.V4 point = new NX2DVector.V4();
		point.v[0] = x;
		point.v[1] = y;
		// w = 1 lets the translation column act; z stays 0.
		point.v[3] = 1;
		NX2DVector.V4 result = new NX2DVector.V4();
		// result = matrix * point, the point as a column vector.
		NX2DMatrix.multiplyMV(result, matrix, point);
		return new float[] { result.v[0], result.v[1] };
	}

	@Test
	public void nodeRotatesThenScalesThenMovesInsideItsParent() {
		NX2DWorld world = new NX2DWorld();
		NX2DEmptyNode parent = new NX2DEmptyNode();
		NX2DMatrix.M4x4 shift = new NX2DMatrix.M4x4();
		NX2DMatrix.makeTranslate(shift, 100, 0, 0);
		// Moves the parent 100 along x; every point of the child ends up shifted by it.
		parent.applyTransformLeft(shift);
		Probe child = new Probe();
		child.setAnimationRotate(NX2DMatrix.PI / 2);
		child.setAnimationScale(2, 3, 1);
		// Set separately; the asserts show a point is turned first, then scaled, then moved.
		child.setAnimationMove(10, 20, 0);
		parent.addChild(child);
		world.addChild(parent);

		world.doPrepare(context);
		// Visited with an identity matrix as the projection.
		world.doVisit(context, new NX2DMatrix.M4x4(), 0.04f);

		// (1,0) turned a quarter to (0,1), scaled to (0,3), moved to (10,23), then by the parent to (110,23)
		assertArrayEquals(new float[] { 110, 23 }, transform(child.world, 1, 0), 1e-4f);
		// (0,1) turns to (-1,0), is scaled to (-2,0), moved to (8,20), then the parent's 100 gives
		// (108,20).
		assertArrayEquals(new float[] { 108, 20 }, transform(child.world, 0, 1), 1e-4f);
	}

	@Test
	public void leftAndRightMultiplyKeepTheirOrder() {
		NX2DMatrix.M4x4 matrix = new NX2DMatrix.M4x4();
		NX2DMatrix.applyRotateZRight(matrix, NX2DMatrix.PI / 2);
		// A right multiply puts the new factor on the right, so it acts on a point first.
		NX2DMatrix.applyTranslateRight(matrix, 5, 0, 0);
		// matrix = R * T: (0,0) moves to (5,0) first, then turns to (0,5)
		assertArrayEquals(new float[] { 0, 5 }, transform(matrix, 0, 0), 1e-4f);

		// A left multiply puts it on the left, acting after what is there: the matrix becomes S *
		// T(0,-5) * R * T(5,0).
		NX2DMatrix.applyTranslateLeft(matrix, 0, -5, 0);
		NX2DMatrix.applyScaleLeft(matrix, 2, 2, 1);
		// (2 * ((0,5) - (0,5))) = (0,0); (1,0): R*T gives (0,6), minus 5 gives (0,1), doubled (0,2)
		assertArrayEquals(new float[] { 0, 0 }, transform(matrix, 0, 0), 1e-4f);
		assertArrayEquals(new float[] { 0, 2 }, transform(matrix, 1, 0), 1e-4f);

		NX2DMatrix.M4x4 product = new NX2DMatrix.M4x4();
		NX2DMatrix.M4x4 turn = new NX2DMatrix.M4x4();
		NX2DMatrix.makeRotateZ(turn, NX2DMatrix.PI);
		// product = turn * matrix: the half turn acts last, so (0,2) becomes (0,-2).
		NX2DMatrix.multiplyMM(product, turn, matrix);
		assertArrayEquals(new float[] { 0, -2 }, transform(product, 1, 0), 1e-4f);
	}
}
