/*
 * Keyword strings that name store categories and listings such as releases, most downloaded,
 * games, free apps, recommended, widget and highlights.
 */
package br.com.bellalio.appstore.constants;

/**
 * The class {@link CategoryIds} has the available category keywords.
 */
public class CategoryIds {

	public static final String APPS_STORE_LANCAMENTOS = "apps-store-lancamentos";

	public static final String APPS_STORE_BAIXADOS = "apps-store-baixados";

	public static final String APPS_STORE_MAIS_BAIXADOS = "apps-store-mais-baixados";

	public static final String APPS_STORE_JOGOS = "apps-store-jogos";

	public static final String APPS_STORE_APPS_FREE = "appsgratis";

	public static final String APPS_STORE_RECOMENDADOS = "apps-store-recomendados";

	public static final String APPS_STORE_CATEGORIAS = "categories";

	public static final String APPS_STORE_WIDGET = "apps-store-widget";

	/**
	 * Unlike the other keywords, this is a numeric id held as a string.
	 */
	public static final String CATEGORY_TOP_10 = "624480";
	
	/**
	 * The only value in dotted form.
	 */
	public static final String APPS_STORE_DESTAQUES = "highlights.destaques";


}
