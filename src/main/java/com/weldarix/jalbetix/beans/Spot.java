/*
 * Location record type that inherits every StatusInfo field and parseJSON unchanged.
 */
package com.weldarix.jalbetix.beans;

public class Spot extends StatusInfo {

	private static final long serialVersionUID = 27863410865L;

}
