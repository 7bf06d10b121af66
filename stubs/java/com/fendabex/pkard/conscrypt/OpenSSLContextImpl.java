/*
 * Stand-in for the PKard conscrypt fork's SSLContext (OpenSSLContextImpl, the native TLS of the
 * provider "PKard" that the SDK's PKARD_HTTPS feature installs first). Pure Java: the handshake is
 * another installed provider's (the JDK's); what the fork's context adds is kept. Without key or
 * trust managers of the caller's, a context takes the SDK's own: KeyManagerImpl over the
 * "PKardClient" key store (per-host certificate choice with its prompts) and PKTrustManager (trust
 * buckets, trust prompt, revocation), whose prompts start in a task of their own. Its sockets are
 * OpenSSLSocketImpl, which the key manager asks for the host name, and tell the key manager when a
 * handshake is done.
 */
package com.fendabex.pkard.conscrypt;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.fendabex.pkard.sdk.PKTrustManager;
import com.fendabex.pkard.sdk.PKardSDK;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLContextSpi;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSessionContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509ExtendedKeyManager;
import javax.net.ssl.X509KeyManager;

/**
 * Builds a TLS context from another installed provider and wraps what it hands out: engineInit
 * fills missing key or trust managers from the running SDK, wraps each X509KeyManager in
 * SocketKeyManager, and remembers the last key manager that is also a HandshakeCompletedListener.
 * The socket factory registers each new JDK socket in the static map with a CardSocket, which it
 * returns. When the handshake asks for a client alias, SocketKeyManager looks the JDK socket up
 * there, so the key manager sees the CardSocket and its host name. Engines and session contexts
 * come straight from the JDK context.
 */
public class OpenSSLContextImpl extends SSLContextSpi {
    /** Each handshake socket of the JDK's, with the OpenSSLSocketImpl that stands for it. */
    private static final Map<Socket, CardSocket> sockets = Collections.synchronizedMap(new WeakHashMap<Socket, CardSocket>());

    private SSLContext tls;
    private HandshakeCompletedListener handshakeListener;

    /**
     * The default context ("SSLContext.Default"): ready at once, with the SDK's managers. Without a
     * running SDK it can't be made, and the next provider's default is taken.
     */
    public static class Default extends OpenSSLContextImpl {
        public Default() throws KeyManagementException {
            engineInit(null, null, null);
        }
    }

    @Override
    protected void engineInit(KeyManager[] km, TrustManager[] tm, SecureRandom sr) throws KeyManagementException {
        PKardSDK sdk = PKardSDK.getCurrentInstance();
        // Missing managers can only come from the SDK, so without one both must be passed in.
        if ((km == null || tm == null) && sdk == null) {
            throw new KeyManagementException("PKard SDK is not initialized");
        }
        try {
            // the managers' prompts open from a handshake's thread, outside any activity: in a task of their own
            Context context = new ContextWrapper(sdk != null ? sdk.getApplicationContext() : null) {
                @Override
                public void startActivity(Intent intent) {
                    super.startActivity(new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            };
            if (km == null) {
                KeyStore cards = KeyStore.getInstance("PKardClient", OpenSSLProvider.PROVIDER_NAME);
                cards.load(null, null);
                KeyManagerImpl keyManager = new KeyManagerImpl(cards, null);
                keyManager.bindContext(context);
                km = new KeyManager[] { keyManager };
            }
            if (tm == null) {
                tm = new TrustManager[] { new PKTrustManager(context, false) };
            }
            KeyManager[] handshakeKms = new KeyManager[km.length];
            for (int i = 0; i < km.length; i++) {
                handshakeKms[i] = km[i] instanceof X509KeyManager ? new SocketKeyManager((X509KeyManager) km[i]) : km[i];
                // If more than one manager is a listener, the last one wins, as only a single
                // listener is kept.
                if (km[i] instanceof HandshakeCompletedListener) {
                    handshakeListener = (HandshakeCompletedListener) km[i];
                }
            }
            tls = SSLContext.getInstance("TLS", OpenSSLProvider.otherProvider("SSLContext", "TLS"));
            tls.init(handshakeKms, tm, sr);
        } catch (KeyManagementException e) {
            throw e;
        } catch (Exception e) {
            throw new KeyManagementException(e);
        } finally {
            if (sdk != null) {
                // Releases the instance taken by getCurrentInstance above, on success or failure
                // alike; skipped when none was returned.
                PKardSDK.finishedWithInstance();
            }
        }
    }

    @Override
    protected SSLSocketFactory engineGetSocketFactory() {
        return new CardSocketFactory(tls.getSocketFactory(), handshakeListener);
    }

    @Override
    protected SSLServerSocketFactory engineGetServerSocketFactory() {
        return tls.getServerSocketFactory();
    }

    @Override
    protected SSLEngine engineCreateSSLEngine() {
        return tls.createSSLEngine();
    }

    @Override
    protected SSLEngine engineCreateSSLEngine(String host, int port) {
        return tls.createSSLEngine(host, port);
    }

    @Override
    protected SSLSessionContext engineGetServerSessionContext() {
        return tls.getServerSessionContext();
    }

    @Override
    protected SSLSessionContext engineGetClientSessionContext() {
        return tls.getClientSessionContext();
    }

    /** Hands the key manager the OpenSSLSocketImpl of the JDK socket that asks. */
    static final class SocketKeyManager extends X509ExtendedKeyManager {
        private final X509KeyManager keys;

        SocketKeyManager(X509KeyManager keys) {
            this.keys = keys;
        }

        @Override
        public String chooseClientAlias(String[] keyTypes, Principal[] issuers, Socket socket) {
            // A socket not made through CardSocketFactory has no entry, and the key manager gets
            // the JDK socket itself.
            CardSocket card = sockets.get(socket);
            return keys.chooseClientAlias(keyTypes, issuers, card != null ? card : socket);
        }

        @Override
        public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
            return keys.chooseServerAlias(keyType, issuers, socket);
        }

        @Override
        public X509Certificate[] getCertificateChain(String alias) {
            return keys.getCertificateChain(alias);
        }

        @Override
        public String[] getClientAliases(String keyType, Principal[] issuers) {
            return keys.getClientAliases(keyType, issuers);
        }

        @Override
        public String[] getServerAliases(String keyType, Principal[] issuers) {
            return keys.getServerAliases(keyType, issuers);
        }

        @Override
        public PrivateKey getPrivateKey(String alias) {
            return keys.getPrivateKey(alias);
        }
    }

    /** Makes the JDK's TLS sockets and hands out an OpenSSLSocketImpl for each. */
    static final class CardSocketFactory extends SSLSocketFactory {
        private final SSLSocketFactory jdk;
        private final HandshakeCompletedListener listener;

        CardSocketFactory(SSLSocketFactory jdk, HandshakeCompletedListener listener) {
            this.jdk = jdk;
            this.listener = listener;
        }

        private Socket card(Socket s, String host) {
            CardSocket card = new CardSocket((SSLSocket) s, host);
            // Registered here, before the caller can start a handshake, so SocketKeyManager finds
            // this CardSocket.
            sockets.put(s, card);
            if (listener != null) {
                card.addHandshakeCompletedListener(listener);
            }
            return card;
        }

        @Override
        public String[] getDefaultCipherSuites() {
            return jdk.getDefaultCipherSuites();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return jdk.getSupportedCipherSuites();
        }

        @Override
        public Socket createSocket() throws IOException {
            return card(jdk.createSocket(), null);
        }

        @Override
        public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
            return card(jdk.createSocket(s, host, port, autoClose), host);
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException {
            return card(jdk.createSocket(host, port), host);
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
            return card(jdk.createSocket(host, port, localHost, localPort), host);
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return card(jdk.createSocket(host, port), host.getHostName());
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            return card(jdk.createSocket(address, port, localAddress, localPort), address.getHostName());
        }
    }

    /** An OpenSSLSocketImpl over one of the JDK's TLS sockets, knowing the host it was opened for. */
    static final class CardSocket extends OpenSSLSocketImpl {
        private final SSLSocket s;
        private volatile String hostname;

        CardSocket(SSLSocket s, String hostname) {
            this.s = s;
            this.hostname = hostname;
        }

        @Override
        public String getHostname() {
            return hostname;
        }

        @Override
        public void connect(SocketAddress endpoint, int timeout) throws IOException {
            // A socket from createSocket() has no host yet; the endpoint's host string, taken
            // without a reverse lookup, fills it in before connecting.
            if (hostname == null && endpoint instanceof InetSocketAddress) {
                hostname = ((InetSocketAddress) endpoint).getHostString();
            }
            s.connect(endpoint, timeout);
        }

        @Override
        public void connect(SocketAddress endpoint) throws IOException {
            connect(endpoint, 0);
        }

        @Override
        public void bind(SocketAddress bindpoint) throws IOException {
            s.bind(bindpoint);
        }

        @Override
        public InetAddress getInetAddress() {
            return s.getInetAddress();
        }

        @Override
        public InetAddress getLocalAddress() {
            return s.getLocalAddress();
        }

        @Override
        public int getPort() {
            return s.getPort();
        }

        @Override
        public int getLocalPort() {
            return s.getLocalPort();
        }

        @Override
        public SocketAddress getRemoteSocketAddress() {
            return s.getRemoteSocketAddress();
        }

        @Override
        public SocketAddress getLocalSocketAddress() {
            return s.getLocalSocketAddress();
        }

        @Override
        public InputStream getInputStream() throws IOException {
            return s.getInputStream();
        }

        @Override
        public OutputStream getOutputStream() throws IOException {
            return s.getOutputStream();
        }

        @Override
        public void setTcpNoDelay(boolean on) throws SocketException {
            s.setTcpNoDelay(on);
        }

        @Override
        public boolean getTcpNoDelay() throws SocketException {
            return s.getTcpNoDelay();
        }

        @Override
        public void setSoTimeout(int timeout) throws SocketException {
            s.setSoTimeout(timeout);
        }

        @Override
        public int getSoTimeout() throws SocketException {
            return s.getSoTimeout();
        }

        @Override
        public void setKeepAlive(boolean on) throws SocketException {
            s.setKeepAlive(on);
        }

        @Override
        public void setSoLinger(boolean on, int linger) throws SocketException {
            s.setSoLinger(on, linger);
        }

        @Override
        public void close() throws IOException {
            s.close();
        }

        @Override
        public void shutdownInput() throws IOException {
            s.shutdownInput();
        }

        @Override
        public void shutdownOutput() throws IOException {
            s.shutdownOutput();
        }

        @Override
        public boolean isConnected() {
            return s.isConnected();
        }

        @Override
        public boolean isBound() {
            return s.isBound();
        }

        @Override
        public boolean isClosed() {
            return s.isClosed();
        }

        @Override
        public boolean isInputShutdown() {
            return s.isInputShutdown();
        }

        @Override
        public boolean isOutputShutdown() {
            return s.isOutputShutdown();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return s.getSupportedCipherSuites();
        }

        @Override
        public String[] getEnabledCipherSuites() {
            return s.getEnabledCipherSuites();
        }

        @Override
        public void setEnabledCipherSuites(String[] suites) {
            s.setEnabledCipherSuites(suites);
        }

        @Override
        public String[] getSupportedProtocols() {
            return s.getSupportedProtocols();
        }

        @Override
        public String[] getEnabledProtocols() {
            return s.getEnabledProtocols();
        }

        @Override
        public void setEnabledProtocols(String[] protocols) {
            s.setEnabledProtocols(protocols);
        }

        @Override
        public SSLSession getSession() {
            return s.getSession();
        }

        @Override
        public SSLSession getHandshakeSession() {
            return s.getHandshakeSession();
        }

        @Override
        public void addHandshakeCompletedListener(HandshakeCompletedListener listener) {
            s.addHandshakeCompletedListener(listener);
        }

        @Override
        public void removeHandshakeCompletedListener(HandshakeCompletedListener listener) {
            s.removeHandshakeCompletedListener(listener);
        }

        @Override
        public void startHandshake() throws IOException {
            s.startHandshake();
        }

        @Override
        public void setUseClientMode(boolean mode) {
            s.setUseClientMode(mode);
        }

        @Override
        public boolean getUseClientMode() {
            return s.getUseClientMode();
        }

        @Override
        public void setNeedClientAuth(boolean need) {
            s.setNeedClientAuth(need);
        }

        @Override
        public boolean getNeedClientAuth() {
            return s.getNeedClientAuth();
        }

        @Override
        public void setWantClientAuth(boolean want) {
            s.setWantClientAuth(want);
        }

        @Override
        public boolean getWantClientAuth() {
            return s.getWantClientAuth();
        }

        @Override
        public void setEnableSessionCreation(boolean flag) {
            s.setEnableSessionCreation(flag);
        }

        @Override
        public boolean getEnableSessionCreation() {
            return s.getEnableSessionCreation();
        }

        @Override
        public SSLParameters getSSLParameters() {
            return s.getSSLParameters();
        }

        @Override
        public void setSSLParameters(SSLParameters params) {
            s.setSSLParameters(params);
        }

        @Override
        public String toString() {
            return "PKard " + s;
        }
    }
}
