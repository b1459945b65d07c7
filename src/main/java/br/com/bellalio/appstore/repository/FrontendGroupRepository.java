/*
 * Contract for persisting a selected id and recovering a frontend id.
 */
package br.com.bellalio.appstore.repository;

public interface FrontendGroupRepository {
    void persistSelectedId(String selectedId);

    String recoverFrontendId();
}
