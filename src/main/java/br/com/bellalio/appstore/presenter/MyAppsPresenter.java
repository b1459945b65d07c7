package br.com.bellalio.appstore.presenter;

import br.com.bellalio.appstore.events.MyAppsMediaLoadEvent;

import com.squareup.otto.Subscribe;

public interface MyAppsPresenter {
	
	/**
	 * Notifica a view para que se inicie a tela
	 * */
	void initView();
	
	void onDestroy();
	
	/**
	 * Captura o resultado da chamada do evento
	 * */
	public @Subscribe void onMyAppsMediaLoad(final MyAppsMediaLoadEvent event);
	
	/**
	 * Rotina para atualizar o Banco de Dados local
	 * */
	void updateLocalDatabase();
}
