/*
 * Draws one texture over a screen-sized quad with GLES20. open compiles the textured shader pair
 * through NX2DUtil.buildProgram, builds the vertex and texture-coordinate buffers, and sets an
 * orthographic projection in pixel units, optionally flipped vertically. draw reuses that program,
 * matrix and buffers to render the given texture on texture unit 0. open must run before draw on a
 * thread with a current GL context, and close deletes the program.
 */
package com.miberen.nx2d.engine.util;

import android.opengl.GLES20;

import com.miberen.nx2d.engine.data.NX2DMatrix;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class NX2DTextureDrawer {
	private static String DRAW_VERTEX_SHADER = 
			"uniform   mat4 u_Project ;   \n" + 
		    "attribute vec4 a_Position;   \n" + 
		    "attribute vec2 a_texCoord;   \n" + 
		    "varying mediump vec2 v_texCoord; \n" + 
		    "void main()                  \n" + 
		    "{                            \n" + 
		    "   gl_Position = u_Project * a_Position;\n"+ 
		    "   v_texCoord  = a_texCoord;   \n"+ 
		    "}                            \n" ;

    private static String DRAW_FRAGMENT_SHADER = 
    		"varying mediump vec2 v_texCoord ;\n" +
    		"uniform sampler2D  SamplerRGBA;\n"+
    		"void main()\n"+
    		"{\n"+
    		"    gl_FragColor = texture2D(SamplerRGBA, v_texCoord);\n"+
    		"}\n" ;
  
	private int program = 0;
	private FloatBuffer vertbuf = null;
	private FloatBuffer textbuf = null;
	/**
	 * Projection uploaded to u_Project on every draw, set once in open.
	 */
	private NX2DMatrix.M4x4 matrix = new NX2DMatrix.M4x4();
	
	public boolean open(int scWidth, int scHeight, boolean updown) {
		boolean success = false;
		program = NX2DUtil.buildProgram(DRAW_VERTEX_SHADER, DRAW_FRAGMENT_SHADER);
		if(program > 0) {
			// Two triangles covering the screen in pixel units centred on the origin at z = -1;
			// integer division truncates, so a width of 1081 gives x from -540 to 540.
			float[] vertexArray = new float[] {
				-scWidth/2, scHeight/2, -1,
				-scWidth/2, -scHeight/2, -1,
				scWidth/2, -scHeight/2, -1,
				-scWidth/2, scHeight/2, -1,
				scWidth/2, -scHeight/2, -1,
				scWidth/2, scHeight/2, -1,
			};
			// 18 floats at 4 bytes each gives 72 bytes; GLES20 client-side vertex arrays need a
			// direct, native-order buffer.
			vertbuf = ByteBuffer.allocateDirect(4*vertexArray.length).order(ByteOrder.nativeOrder()).asFloatBuffer();
			vertbuf.put(vertexArray);
			((Buffer) vertbuf).position(0);
			
			// 6 vertices with 2 floats of 4 bytes each gives 48 bytes; texture corner (0,0) sits
			// on the top-left vertex.
			textbuf = ByteBuffer.allocateDirect(8*6).order(ByteOrder.nativeOrder()).asFloatBuffer();
			textbuf.put(new float[] {
					0, 0,
					0, 1,
					1, 1,
					0, 0,
					1, 1,
					1, 0,
			});
			((Buffer) textbuf).position(0);
			if(updown) {
				// flip vertically
				NX2DMatrix.makeOrtho2D(matrix, -scWidth/2, scWidth/2, -scHeight/2, scHeight/2, 10, -2);
				// Scaling y by -1 mirrors the quad top to bottom compared with the other branch.
				NX2DMatrix.applyScaleRight(matrix, 1, -1, 1);
			}  else {
				// Maps [-w/2, w/2] x [-h/2, h/2] onto clip space, so a 1080x1920 screen spans x
				// from -540 to 540 and y from -960 to 960.
				NX2DMatrix.makeOrtho2D(matrix, -scWidth/2, scWidth/2, -scHeight/2, scHeight/2, 10, -2);
			}
			success = true;
		}
		return success;
	}
	
	public boolean draw(int texture) 
	{
		// Uniform and attribute locations are looked up again on every call instead of being
		// cached in open.
		GLES20.glUseProgram(program);
		int uProject = GLES20.glGetUniformLocation(program, "u_Project");
		GLES20.glUniformMatrix4fv (uProject, 1, false, matrix.mat, 0);
		int posAttrib = GLES20.glGetAttribLocation(program, "a_Position");
		int txtAttrib = GLES20.glGetAttribLocation(program, "a_texCoord");
		GLES20.glEnableVertexAttribArray(posAttrib);
		GLES20.glEnableVertexAttribArray(txtAttrib);
		GLES20.glVertexAttribPointer(posAttrib, 3, GLES20.GL_FLOAT, false, 0, vertbuf);
		GLES20.glVertexAttribPointer(txtAttrib, 2, GLES20.GL_FLOAT, false, 0, textbuf);
		int imgAttrib = GLES20.glGetUniformLocation(program, "SamplerRGBA");
		
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
		GLES20.glUniform1i(imgAttrib, 0);
		// Six vertices make the two triangles built in open.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
		return true;
	}
	
	public boolean close() {
		if(program > 0) {
			GLES20.glDeleteProgram(program);
			program = 0;
		}
		return true;
	}
}
