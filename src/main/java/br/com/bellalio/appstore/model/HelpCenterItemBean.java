/*
 * Plain mutable holder with public fields; both stay null until a caller assigns them.
 */
package br.com.bellalio.appstore.model;

/**
 * One row of the help center menu: the title and an optional extra line.
 */
public class HelpCenterItemBean {

	public String textTitle;

	public String textExtra;
}
