package br.com.bellalio.appstore.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class UserBean
 * Dados do usuário e de suas assinaturas, lidos de um Json
 */
public class UserBean implements Serializable {

	private static final long serialVersionUID = 9151719248007282860L;

	public static final String SUBSCRIBED = "Subscribed";
	public static final String LOGGED_OUT = "Logged Out";
	public static final String LOGGED_IN = "Logged In";

	public static final int STATE_SUBSCRIBED = 3;
	public static final int STATE_LOGGED_IN = 2;
	public static final int STATE_LOGGED_OUT = 1;

	/**
	 * Any non-null JSON moves this to logged-in or subscribed, so logged-out remains only for a
	 * null object.
	 */
	public int state = STATE_LOGGED_OUT;

	public String userId;

	public List<SubscriptionBean> subscriptionList;

	public UserBean(JSONObject objJson) throws JSONException {

		if (objJson == null) {
			return;
		}

		this.userId = objJson.optString("userId");

		// Every element must be an object; one bad element or subscription throws and aborts
		// building the whole user.
		if (objJson.has("subscriptions")) {

			JSONArray listSubs = objJson.getJSONArray("subscriptions");

			this.subscriptionList = new ArrayList<>(listSubs.length());

			for (int i = 0; i < listSubs.length(); i++) {

				SubscriptionBean objSubscription = new SubscriptionBean(
						listSubs.getJSONObject(i));

				this.subscriptionList.add(objSubscription);
			}
		}

		// One subscription entry of any status, including CANCELADO or PENDENTE, makes the user
		// subscribed.
		if (this.subscriptionList != null && this.subscriptionList.size() > 0) {
			this.state = STATE_SUBSCRIBED;
		} else {
			this.state = STATE_LOGGED_IN;
		}
	}

	/**
	 * Obtem o status da primeira assinatura do usuário
	 *
	 * @return SubscriptionBean.STATUS
	 */
	public SubscriptionBean.STATUS getSubscriptionStatus() {

		// Only the first subscription counts, and its status may still be null if that entry had
		// none.
		if (subscriptionList == null || subscriptionList.size() <= 0) {
			return null;
		}

		return subscriptionList.get(0).subscriptionStatus;
	}

	/**
	 * Obtem o código de assinatura associado ao usuário
	 *
	 * @return String
	 */
	public String getSubscriptionId() {

		if (subscriptionList == null || subscriptionList.size() <= 0) {
			return null;
		}

		// The long id becomes its decimal text, e.g. 42 gives "42".
		return String.valueOf(subscriptionList.get(0).id);
	}

	/**
	 * Verifica se o usuário é um assinante válido
	 *
	 * @return boolean
	 */
	public boolean isUserSubscribed() {
		return state == STATE_SUBSCRIBED;
	}

	/**
	 * Obtem o estado atual do usuário
	 * 
	 * @see UserBean
	 * @return int
	 */
	public int getState() {
		return this.state;
	}

	public String getStateName() {

		String stateReturn;

		switch (state) {
		case STATE_SUBSCRIBED:
			stateReturn = SUBSCRIBED;
			break;
		case STATE_LOGGED_IN:
			stateReturn = LOGGED_IN;
			break;
		// Any state other than subscribed or logged-in, including unexpected values, gets the
		// logged-out name.
		default:
			stateReturn = LOGGED_OUT;
			break;
		}

		return stateReturn;
	}

	/**
	 * Verifica se o usuário está verdadeiramente deslogado
	 *
	 * @return boolean
	 */
	public boolean isUserLoggedOut() {
		return state == STATE_LOGGED_OUT;
	}
}
