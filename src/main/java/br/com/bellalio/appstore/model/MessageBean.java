package br.com.bellalio.appstore.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Classe basica que encapsula a resposta do webservice de mensagem
 */
public class MessageBean implements Serializable
{

    /**Versao Serial da classe**/
	private static final long serialVersionUID = 8577035202934159400L;

    // Codigo de retorno da API
	public long statusCode;	
	// Fonte da mensagem de erro
	public int source;
	// Descricao de erro do WS
	public String errorMessage;

	// Dialog text and dialog title
	public String dialogText;
	public String dialogTitle;
	
	/**
	 * Absent keys give 0 or an empty string through opt*, so a missing code cannot be told apart
	 * from a code of 0.
	 */
	public MessageBean( JSONObject jsonObject )
	{
		if ( jsonObject != null )
		{
		    statusCode = jsonObject.optLong( "response_code" );
		    source = jsonObject.optInt( "source" );
		    errorMessage = jsonObject.optString( "description" );
            dialogText = jsonObject.optString( "dialogText" );
            dialogTitle = jsonObject.optString( "dialogTitle" );
		}
	}
}
