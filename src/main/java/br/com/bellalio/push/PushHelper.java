/*
 * Empty final class that declares no fields or methods.
 */
package br.com.bellalio.push;

public final class PushHelper {
}
