package br.com.prinevo.messaging;

/**
 * Resource id for the app theme style, read through Context resources.
 */
public final class R$style {
    public static final int AppTheme = 2131689646;
}
