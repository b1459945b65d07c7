/*
 * Declares no members: a final class with an empty body.
 */
package br.com.bellalio.net;

public final class EmptyResources {
}
