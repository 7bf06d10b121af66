/*
 * Stand-in for the PKard conscrypt fork's OpenSSLSocketImpl (the native TLS socket that calls
 * KeyManagerImpl.chooseClientAlias). The stand-in provider makes no sockets; this type only gives
 * the key manager the host name of a socket that is one.
 */
package com.fendabex.pkard.conscrypt;

import javax.net.ssl.SSLSocket;

public abstract class OpenSSLSocketImpl extends SSLSocket {

    public abstract String getHostname();
}
