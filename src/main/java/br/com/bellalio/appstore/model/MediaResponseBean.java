/*
 * Turns the media web service response into two lists of MediaBean. Banners come from
 * bannerCategory.menuItens through the banner constructor, and apps come from apps through the
 * full media constructor. parse is the ValueParser entry point: it builds a JSONObject from the
 * raw text and hands it to the JSON constructor, returning null instead of throwing when parsing
 * fails.
 */
package br.com.bellalio.appstore.model;

import br.com.bellalio.http.parser.ValueParser;
import br.com.bellalio.log.AppLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Classe basica que encapsula a resposta do webservice de Midia
 */
public class MediaResponseBean implements ValueParser, Serializable
{

    /** Versao Serial da classe **/
    private static final long serialVersionUID = 2646185609882226097L;

    private static final String TAG = MediaResponseBean.class.getSimpleName();

    // Lista de banners exibidos na aplicacao Android
    public List<MediaBean> bannerList;
    // Lista de midias (aplicativos)
    public List<MediaBean> mediaList;

    public MediaResponseBean()
    {
    }

    /**
     * An absent key leaves its list null rather than empty, which mediaListIsValid accounts for. A
     * bannerCategory without a menuItens array throws JSONException.
     */
    public MediaResponseBean( JSONObject jsonObject ) throws JSONException
    {
        if ( jsonObject != null )
        {
            if ( jsonObject.has( "bannerCategory" ) )
            {
                // Obtem a lista de banners retornada pelo WebService
                JSONObject bannerCategory = jsonObject.getJSONObject( "bannerCategory" );
				JSONArray menuItemsArray = bannerCategory.getJSONArray( "menuItens" );
				bannerList = new ArrayList<MediaBean>( menuItemsArray.length() );
				for ( int x = 0; x < menuItemsArray.length(); x++ )
                {                    
					// Each menu item becomes a banner with hasBanner true that carries only
					// mediaId and bannerUrl.
					bannerList.add( new MediaBean( menuItemsArray.getJSONObject( x ), true ) );
                }
            }

            if ( jsonObject.has( "apps" ) )
            {
                // Obtem a lista de apps disponibilizada para download
                JSONArray appsArray = jsonObject.getJSONArray( "apps" );
                mediaList = new ArrayList<MediaBean>( appsArray.length() );
                for ( int x = 0; x < appsArray.length(); x++ )
                {                
                    mediaList.add( new MediaBean( appsArray.getJSONObject( x ) ) );                    
                }
            }
        }
    }

    @Override
    public ValueParser parse( String result )
    {
        // Stays null after any JSONException, including one thrown by a MediaBean constructor, so
        // one bad entry discards the whole response.
        MediaResponseBean returnValue = null;
        try
        {
            JSONObject jsonObject = new JSONObject( result );
            returnValue = new MediaResponseBean( jsonObject );
        }
        catch ( JSONException ex )
        {
            AppLog.logErrorThrowable( TAG, "Erro ao parsear MediaResponseBean", ex );
        }
        return returnValue;
    }

    public boolean mediaListIsValid()
    {
        // True only when at least one app was parsed; bannerList is not considered.
        return (mediaList != null && !mediaList.isEmpty());
    }
}
