package com.fendabex.pkard.sdk;

/**
 * Holder for the alias a PKCertChoice callback picks.
 */
public class CertChoiceValue {
	private String choice;

	public CertChoiceValue() {
	}

	public String getChoice() {
		return choice;
	}

	public void setChoice(String choice) {
		this.choice = choice;
	}
}
