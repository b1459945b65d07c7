/*
 * Mutable holder for device description values, with one getter and setter per field and no
 * validation, so unset ints read 0 and unset references read null.
 */
package br.com.prinevo.msf.api;

public class SystemData{

	private int apiLevel;
	private String screenSize;
	private String glTexture;
	/**
	 * The only field whose type is not String or int; toString prints it through its own toString,
	 * or as null when unset.
	 */
	private UsesConfiguration usesConfiguration;
	private String usesFeature;
	private String usesLibrary;
	private String cpuArchitecture;
	/**
	 * Separate from Textures.glVersion; nothing in this class reads or writes that singleton.
	 */
	private int glEsVersion;
	
	public int getApiLevel() {
		return apiLevel;
	}

	/**
	 * Setters overwrite unconditionally, accepting null and any int.
	 */
	public void setApiLevel(int apiLevel) {
		this.apiLevel = apiLevel;
	}

	public String getScreenSize() {
		return screenSize;
	}

	public void setScreenSize(String screenSize) {
		this.screenSize = screenSize;
	}

	public String getGlTexture() {
		return glTexture;
	}

	public void setGlTexture(String glTexture) {
		this.glTexture = glTexture;
	}

	public UsesConfiguration getUsesConfiguration() {
		return usesConfiguration;
	}

	public void setUsesConfiguration(UsesConfiguration usesConfiguration) {
		this.usesConfiguration = usesConfiguration;
	}

	public String getUsesFeature() {
		return usesFeature;
	}

	public void setUsesFeature(String usesFeature) {
		this.usesFeature = usesFeature;
	}

	public String getUsesLibrary() {
		return usesLibrary;
	}

	public void setUsesLibrary(String usesLibrary) {
		this.usesLibrary = usesLibrary;
	}

	public String getCpuArchitecture() {
		return cpuArchitecture;
	}

	public void setCpuArchitecture(String cpuArchitecture) {
		this.cpuArchitecture = cpuArchitecture;
	}

	public int getGlEsVersion() {
		return glEsVersion;
	}

	public void setGlEsVersion(int glEsVersion) {
		this.glEsVersion = glEsVersion;
	}

	@Override
	public String toString() {
		// Lists all eight fields in declaration order inside "SystemData [...]", with unset
		// references shown as the text null.
		return "SystemData [apiLevel=" + apiLevel + ", screenSize="
				+ screenSize + ", glTexture=" + glTexture
				+ ", usesConfiguration=" + usesConfiguration + ", usesFeature="
				+ usesFeature + ", usesLibrary=" + usesLibrary
				+ ", cpuArchitecture=" + cpuArchitecture + ", glEsVersion="
				+ glEsVersion + "]";
	}
	
	
	
}
