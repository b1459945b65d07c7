package br.com.bellalio.appstore.customviews;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import br.com.bellalio.oi.apploader.R;

/***
 * Custom view utilizada para o layout title de uma secao.
 * <p>
 * Metodos para controlar a aparencia da view.
 */
public class SectionTitleView {

	public TextView textTitle;
	public Button button;

	private ViewGroup mView;

	private Context context;

	/***
	 * Constructor.
	 * <p>
	 * Deve ser informado a referencia de um layout, e o valor do id da view. 
	 * No construtor sera efetuado a leitura do textView e do button da view.
	 */
	public SectionTitleView(Context context, View view, int viewId) {

		// viewId must name a ViewGroup under view that contains section_btnAction and
		// section_textTitle. If it is not found, mView is null and the next line throws.
		mView = (ViewGroup) view.findViewById(viewId);

		button = (Button) mView.findViewById(R.id.section_btnAction);
		textTitle = (TextView) mView.findViewById(R.id.section_textTitle);
		
		// Kept only to resolve string resources in the int overloads.
		this.context = context;
	}
	
	/***
	 * Constructor.
	 * <p>
	 * Deve ser informado a referencia de um ViewGroup (layout). 
	 * No construtor sera efetuado a leitura do textView e do button da view.
	 */
	public SectionTitleView(Context context, ViewGroup view){

		mView = view;

		button = (Button) mView.findViewById(R.id.section_btnAction);
		textTitle = (TextView) mView.findViewById(R.id.section_textTitle);
		
		this.context = context;
	}
	
	/**
	 * Metodo utilizado para modificar a visibilidade da view section_title selecionada.
	 * @param visibility
	 * <p>
	 * Alteracao da visibilidade da view.
	 */
	public void setVisibility(int visibility){

		if(mView != null){
			mView.setVisibility(visibility);
		}
	}
	
	/**
	 * Metodo utilizado para modificar a visibilidade do botao da view
	 * section_title selecionada.
	 * @param visibility
	 * <p>
	 * Alteracao da visibilidade do botao.
	 */
	public void setButtonVisibility(int visibility){

		// The mView checks matter only as guards. Both constructors already dereference mView, so
		// it is never null here.
		if(mView != null && button != null){
			button.setVisibility(visibility);
		}
	}
	
	
	/**
	 * Metodo utilizado para modificar o texto do botao da view section_title selecionada.
	 * @param text String
	 */
	public void setButtonText(String text){

		if(mView != null && button != null){
			button.setText(text);
		}
	}
	

	/**
	 * Metodo utilizado para modificar o texto do titulo da view section_title selecionada.
	 * @param text String
	 */
	public void setTitleText(String text){

		if(mView != null && textTitle != null){
			textTitle.setText(text);
		}
	}
	
	
	/**
	 * Metodo utilizado para modificar o texto do titulo da view section_title selecionada.
	 * Utilizando como base uma string de resource. 
	 * @param resId Id. da string de resource
	 */
	public void setTitleText(int resId){

		if(mView != null && textTitle != null){
			// resId must be a string resource; getString throws for an unknown id.
			textTitle.setText(context.getString(resId));
		}
	}
	
	
	/**
	 * Metodo utilizado para modificar o texto do botao da view section_title selecionada.
	 * Utilizando como base uma string de resource. 
	 * @param resId Id. da string de resource
	 */
	public void setButtonText(int resId){

		if(mView != null && button != null){
			// Unlike the String overload, setting the text by resource id also makes the button
			// visible.
			button.setVisibility(View.VISIBLE);
			button.setText(context.getString(resId));
		}
	}
}
