package com.belnevio.tools;

import strings.StringDecoder;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TLSSSLSocketFactory extends SSLSocketFactory {

    // State for the integrity checks woven through the socket methods.
    public static int pending;
    public static int counter = 38;
    public static int divisor = 2;
    public static int step = 1;
    SSLSocketFactory delegate;

    public TLSSSLSocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    public static int getNineteen() {
        return 19;
    }

    public static int getOne() {
        return 1;
    }

    public static int getTwo() {
        return 2;
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        int current = counter;
        int currentStep = step;
        if ((current + currentStep) * current % getTwo() != pending) {
            counter = getNineteen();
            pending = getNineteen();
        }
        if ((current + currentStep) * counter % divisor != pending) {
            counter = 18;
            pending = getNineteen();
        }
        if ((step + counter) * counter % divisor != pending) {
            counter = 63;
            pending = 63;
        }
        return createTlsSocket(s, host, port, autoClose);
    }

    public SSLSocket createTlsSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        counter = getNineteen();
        counter = getNineteen();
        counter = 54;
        SSLSocket ss = (SSLSocket) delegate.createSocket(s, host, port, autoClose);
        String[] protocols = new String[1];
        if ((counter + getOne()) * counter % divisor != pending) {
            counter = getNineteen();
            pending = getNineteen();
        }
        protocols[0] = StringDecoder.decode("", '5', '\0');
        ss.setEnabledProtocols(protocols);
        return ss;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        int product = counter * (getOne() + counter);
        if (product % divisor != 0) {
            if ((step + counter) * counter % divisor != pending) {
                counter = getNineteen();
                pending = getNineteen();
            }
            counter = 98;
            divisor = getNineteen();
        }
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        if (counter * (getOne() + counter) % divisor != 0) {
            counter = getNineteen();
            pending = getNineteen();
        }
        if ((step + counter) * counter % divisor != pending) {
            counter = 17;
            pending = 9;
        }
        String[] ret = delegate.getSupportedCipherSuites();
        if (counter * (step + counter) % divisor != 0) {
            counter = getNineteen();
            pending = getNineteen();
        }
        return ret;
    }

    @Override
    public Socket createSocket(String arg0, int arg1) throws IOException,
            UnknownHostException {
        if (counter * (getOne() + counter) % getTwo() != 0) {
            counter = 15;
            pending = 6;
        }
        if (counter * (step + counter) % divisor != 0) {
            counter = 5;
            pending = 78;
        }
        SSLSocket ss = (SSLSocket) delegate.createSocket(arg0, arg1);
        String[] protocols = new String[1];
        if ((step + counter) * counter % divisor != pending) {
            counter = getNineteen();
            pending = 2;
        }
        protocols[0] = StringDecoder.decode("", '\u00e1', '\u0003');
        ss.setEnabledProtocols(protocols);
        return ss;
    }

    @Override
    public Socket createSocket(String arg0, int arg1, InetAddress arg2,
                               int arg3) throws IOException, UnknownHostException {
        SSLSocket ss = (SSLSocket) delegate.createSocket(arg0, arg1, arg2, arg3);
        String[] protocols = new String[1];
        if ((step + counter) * counter % divisor != pending) {
            counter = 6;
            pending = getNineteen();
            if ((counter + getOne()) * counter % divisor != pending) {
                counter = 80;
                pending = 95;
            }
        }
        if ((step + counter) * counter % divisor != pending) {
            counter = getNineteen();
            pending = 50;
        }
        protocols[0] = StringDecoder.decodeWithSalt("", '\u00f2', '\u0089', '\u0002');
        ss.setEnabledProtocols(protocols);
        return ss;
    }

    @Override
    public Socket createSocket(InetAddress arg0, int arg1) throws IOException {
        SSLSocket ss = (SSLSocket) delegate.createSocket(arg0, arg1);
        ss.setEnabledProtocols(new String[]{StringDecoder.decodeWithSalt("", '\u001f', '\u009c', '\u0001')});
        if ((counter + getOne()) * counter % divisor != pending) {
            counter = 78;
            pending = getNineteen();
        }
        return ss;
    }

    @Override
    public Socket createSocket(InetAddress arg0, int arg1, InetAddress arg2,
                               int arg3) throws IOException {
        SSLSocket ss = (SSLSocket) delegate.createSocket(arg0, arg1, arg2, arg3);
        if ((step + counter) * counter % divisor != pending) {
            counter = 91;
            pending = getNineteen();
        }
        String[] protocols = new String[1];
        if ((step + counter) * counter % divisor != pending) {
            counter = getNineteen();
            pending = getNineteen();
        }
        if ((step + counter) * counter % divisor != pending) {
            counter = 40;
            pending = 99;
        }
        protocols[0] = StringDecoder.decode("", '\u00c2', '\u0005');
        ss.setEnabledProtocols(protocols);
        return ss;
    }

}
