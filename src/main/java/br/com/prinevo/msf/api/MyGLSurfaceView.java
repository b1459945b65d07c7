/*
 * Creates a GL surface for the given client version, recording that version in Textures before
 * setRenderer so MyGLRenderer can read it in onSurfaceCreated, and redraws only on request.
 */
package br.com.prinevo.msf.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;

@SuppressLint("NewApi")
public class MyGLSurfaceView extends GLSurfaceView {
	private final MyGLRenderer mRenderer;

	public MyGLSurfaceView(Context context, int numberGl) {
		super(context);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			setEGLContextClientVersion(numberGl);
		}
		Textures.getInstance().setGlVersion(numberGl);
		mRenderer = new MyGLRenderer();
		setRenderer(mRenderer);
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}
}
