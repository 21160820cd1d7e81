package com.miberen.nx2d.engine.node;

/**
 * Marks a node that a drawer can draw as textured geometry.
 */
public interface NX2DShape {
}
