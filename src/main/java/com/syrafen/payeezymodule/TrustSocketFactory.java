/*
 * Wraps the socket factory of a TLS context built from the given trust managers, and each
 * overridden method forwards to it. Every createSocket overload passes the new socket through
 * enableTls12 before returning it. That step leaves the socket's other protocols in place and only
 * adds TLSv1.2.
 */
package com.syrafen.payeezymodule;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * TLS sockets that trust only the given trust managers and have TLS 1.2 enabled (older devices
 * support it but leave it off).
 */
public class TrustSocketFactory extends SSLSocketFactory {

    private final SSLSocketFactory delegate;

    public TrustSocketFactory(TrustManager[] trustManagers)
            throws NoSuchAlgorithmException, KeyManagementException {
        // Asks for a generic "TLS" context; the enabled protocol list is widened per socket
        // afterwards.
        final SSLContext context = SSLContext.getInstance("TLS");
        // A null key-manager array means no client certificate is offered. A null SecureRandom
        // leaves the default random source in use.
        context.init(null, trustManagers, null);
        delegate = context.getSocketFactory();
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return enableTls12(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTls12(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTls12(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls12(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls12(delegate.createSocket(address, port, localAddress, localPort));
    }

    private static Socket enableTls12(Socket socket) {
        // Sockets that are not SSLSockets come back unchanged.
        if (socket instanceof SSLSocket) {
            final SSLSocket sslSocket = (SSLSocket) socket;
            // A LinkedHashSet keeps the existing order and ignores a duplicate. For example,
            // {TLSv1, TLSv1.1} becomes {TLSv1, TLSv1.1, TLSv1.2}, while a list that already holds
            // TLSv1.2 stays the same.
            final Set<String> protocols = new LinkedHashSet<>(Arrays.asList(sslSocket.getEnabledProtocols()));
            protocols.add("TLSv1.2");
            sslSocket.setEnabledProtocols(protocols.toArray(new String[0]));
        }
        return socket;
    }
}
