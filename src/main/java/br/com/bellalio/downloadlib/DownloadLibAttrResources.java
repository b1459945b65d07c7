package br.com.bellalio.downloadlib;

/**
 * Classe auxiliar para aliases Atributos. Atributos devem ser
 * ordenados alfabeticamente.
 *
 */
public final class DownloadLibAttrResources {
	
}
