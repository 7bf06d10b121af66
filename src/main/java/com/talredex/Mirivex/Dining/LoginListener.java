package com.talredex.Mirivex.Dining;

import org.xml.sax.ContentHandler;

/**
 * Called back by LoginTask with the handler that read the reply and the status (200, 400, 401 or 502).
 */
public interface LoginListener {

	void onLoginReterived(ContentHandler parser, int status);
}
