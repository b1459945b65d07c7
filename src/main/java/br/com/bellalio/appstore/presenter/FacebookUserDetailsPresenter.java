package br.com.bellalio.appstore.presenter;

/**
 * This interface represents presenter
 */
public interface FacebookUserDetailsPresenter {
  void loadUserDetails();

  void stop();
}
