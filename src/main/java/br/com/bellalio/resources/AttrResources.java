package br.com.bellalio.resources;

/**
 * Classe auxiliar para aliases Atributos. Atributos devem ser ordenados
 * alfabeticamente.
 *
 */
public final class AttrResources {
}
