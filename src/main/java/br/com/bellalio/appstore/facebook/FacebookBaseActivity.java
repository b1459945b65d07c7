package br.com.bellalio.appstore.facebook;

import android.content.Intent;
import android.widget.Toast;

import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.activity.api.BaseActivity;
import br.com.bellalio.oi.apploader.R;

import com.facebook.Session;

import java.util.Arrays;
import java.util.List;

/**
 * Activity base para gerenciar o gerenciamento de informações do Facebook.
 *
 */
public abstract class FacebookBaseActivity extends BaseActivity {

	/**
	 * Informa se requisitou novas permissões do Facebook.
	 */
	private boolean hasRequestedNewPermissions;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// isso assume que todos os request codes do Facebook agora estão { d*2^16 + c }
		switch (requestCode % 65536) {
			case 64206:
				requestNewPermissionsIfNeeded(resultCode);
				break;
		}
	}

	/**
	 * Solicita novas permissões do Facebook se não estiverem registradas.
	 * @param resultCode o código de resultado da solicitação.
	 */
	private void requestNewPermissionsIfNeeded(int resultCode) {
		// The whole resource string becomes a single list entry. It is not split.
		List<String> permissionNeeded = Arrays.asList(getString(R.string.facebook_extended_permissions));

		// An OK result without an open session falls to the last branch and shows the error toast.
		// A cancel is silent.
		if (resultCode == RESULT_OK && hasActiveSession()) {

			// Pede permissões apenas se ainda não requisitou
			if (!hasRequestedNewPermissions) {

				// Solicita novas permissões para o Facebook
				FacebookUtil.requestNewPermissions(this, permissionNeeded);
				hasRequestedNewPermissions = true;
				// The flag is per activity instance, so the next OK result checks whether the
				// request was granted.
				return;
			} else if (!FacebookUtil.hasAdditionalPermissions(permissionNeeded)) {

				// Insiste apenas uma vez: se as permissões não foram concedidas, faz logout
				FacebookUtil.logout();
				hasRequestedNewPermissions = false;
				return;
			}
		} else if (resultCode != RESULT_CANCELED) {
			Toast.makeText(AppStoreApplication.getInstance(), R.string.appstore_toast_facebook_error, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Informa se tem uma sessão ativa no Facebook.
	 * @return true se está vinculado e tem uma sessão ativa.
	 */
	private boolean hasActiveSession() {
		return Session.getActiveSession() != null && Session.getActiveSession().isOpened();
	}
}
