package br.com.bellalio.appstore.presenter;

import android.content.Context;

import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.events.LoadHelpCenterListItemsSuccessfullyEvent;
import br.com.bellalio.appstore.interfaces.helpcenter.HelpCenterPresenter;
import br.com.bellalio.appstore.interfaces.helpcenter.HelpCenterView;
import br.com.bellalio.appstore.service.HelpCenterServiceImpl;
import br.com.bellalio.appstore.util.BusProvider;
import br.com.bellalio.appstore.util.Utils;

import com.squareup.otto.Subscribe;

/**
 * Classe responsável por Gerenciar e coordenar a comunicação entre o
 * Service(Repositórios) e a View.
 * 
 *
 */
public class HelpCenterPresenterImpl implements HelpCenterPresenter {

	/** Tag utlizada na classe para debug. */
	private static final String mTag = HelpCenterPresenterImpl.class.getSimpleName();
	
	/** Referência da View que a intancia do presenter utiliza. */
	public HelpCenterView mView;
	
	/** Referência da Classe de Serviço. */ 
	public HelpCenterServiceImpl mService;

	/**
	 * Construtor base dessa classe.
	 */
	public HelpCenterPresenterImpl(HelpCenterView view) {
		this.mView = view;
		this.mService = new HelpCenterServiceImpl();
		// The bus holds a reference to this presenter until its fragment's view is destroyed.
		BusProvider.getInstance().register(this);
	}

	@Override
	public void loadMenuItems() {
		this.mService.getHelpCenterListItems();
	}

	@Override
	public void itemClickAction(int position) {
		this.menuItemClickAction(position);
	}

	@Override
	public void menuItemClickAction(int position) {
		// Positions follow the menu order: 0 FAQ, 1 report error, 2 suggestion, 3 about.
		// Reordering the list means changing these cases. Other positions are ignored.
		switch (position) {
			case 0:
			    this.mView.redirectToFaqCustomizedActivity();
                break;
                
            case 1:
                this.mView.redirectToReportErrorActivity();
                break;

			case 2:
				this.mView.redirectToSuggestionActivity();
				break;

            case 3:
                this.mView.redirectToAboutActivity();
                break;

			default:
				break;
		}
	}

	@Override
	public boolean isValidMsisdn(Context context) {
		// Any non-null MSISDN from the stored home counts as valid. The format is not checked
		// here.
		return Utils.getMSISDN(AppStoreApplication.getInstance().provideHomeRepository().recoverHome()) != null;
	}

    /**
     * Obtem através do Event a Lista de Items do HelpCenter e repassa para a
     * view para ser setada no Adapter.
     */
	@Subscribe
	public void onLoadHelpCenterListItemsSuccessfullyEvent(LoadHelpCenterListItemsSuccessfullyEvent event) {
		// The event may come with no items or after the view is gone. In either case nothing is
		// drawn.
		if (mView != null && event.helpCenterItems != null) {
			this.mView.drawList(event.helpCenterItems);
		}
	}
	
}
