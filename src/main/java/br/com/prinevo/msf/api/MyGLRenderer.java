/*
 * Reads the OpenGL extension string once the surface's context exists and hands the
 * space-separated names to the Textures singleton; the drawing and resize callbacks do nothing.
 */
package br.com.prinevo.msf.api;

import android.annotation.SuppressLint;
import android.opengl.GLES10;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.GLSurfaceView;
import android.os.Build;

import java.util.Arrays;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

@SuppressLint("NewApi")
public class MyGLRenderer implements GLSurfaceView.Renderer {
	private static final String TAG = "MyGLRenderer";

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		
		String textures = "";
        // API 18 and up queries through GLES30, API 8 to 17 through GLES20, and older devices
        // through GLES10.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
        	textures = GLES30.glGetString(GLES30.GL_EXTENSIONS);
        }else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
        	textures = GLES20.glGetString(GLES20.GL_EXTENSIONS);
        }else{
        	textures = GLES10.glGetString(GLES10.GL_EXTENSIONS);
        }
		addTextures(textures);
		// Reads the version MyGLSurfaceView stored before setRenderer; for version 1 the full flag
		// is set, whatever extensions were found.
		if(Textures.getInstance().getGlVersion() == 1){
			Textures.getInstance().setFull(true);
		}
	}

	/**
	 * Splits on single spaces; Textures keeps the names in a set, so repeated names are dropped.
	 */
	private void addTextures(final String textures){
		if(textures.length() > 1){
			Textures.getInstance().addExtentions(Arrays.asList(textures.split(" ")));
		}
	}
	
	@Override
	public void onDrawFrame(GL10 gl) {
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
	}

}
