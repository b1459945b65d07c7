/*
 * Single operation that requests the simple FAQ, returning nothing.
 */
package br.com.bellalio.appstore.interfaces.faq;

public interface FaqSimpleRepositoryHttp {

    void getFaqSimple();
}
