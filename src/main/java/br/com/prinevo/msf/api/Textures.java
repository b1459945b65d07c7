/*
 * Process-wide singleton shared by MyGLSurfaceView and MyGLRenderer, holding the GL version
 * requested for the surface, the full flag and the extension names the renderer collects.
 */
package br.com.prinevo.msf.api;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Textures {
	
	private static final String TAG = "Textures";
	private Set<String> extensions = new HashSet<String>();
	private boolean full;
	private int glVersion;
	private static Textures instance;

	public static synchronized Textures getInstance() {
		if (null == instance) {
			instance = new Textures();
		}
		return instance;
	}

	/**
	 * Drops only the static reference, so the next getInstance builds an empty object while
	 * callers holding the old one still see its data.
	 */
	public void destroy() {
		instance = null;
	}

	/**
	 * Returns the live set, not a copy.
	 */
	public Set<String> getExtentions() {
		return extensions;
	}

	public void addExtentions(final List<String> extensions) {
		for (int i = 0; i < extensions.size(); i++) {
			addExtension(extensions.get(i));
		}
	}

	public void addExtension(final String extension) {
		this.extensions.add(extension);
	}
	public boolean isFull() {
		return full;
	}

	public void setFull(boolean full) {
		this.full = full;
	}

	public int getGlVersion() {
		return glVersion;
	}

	public void setGlVersion(int glVersion) {
		this.glVersion = glVersion;
	}
}
