package br.com.prinevo.messaging;

/**
 * Resource id read in MessageDAO.cleanOldMessages as the cap on stored sent ids.
 */
public final class R$integer {
    public static final int messaging_buffer_size = 2131492883;
}
