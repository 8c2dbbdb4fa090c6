/*
 * Stand-in for PureTLS's COM.claymoresystems.ptls.SSLContext, which no package registry serves.
 * Written from its one caller, velnevel.ssl.tlsSSLsocket: it holds the trusted root certificates,
 * the client's key and certificate and the random source, and hands the real TLS work to the JDK.
 */
package COM.claymoresystems.ptls;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Collection;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManagerFactory;

public class SSLContext
{
    private KeyStore trusted;
    private KeyStore keys;
    private char[] keyPassword;
    private SecureRandom random = new SecureRandom();

    /** Reads the PEM certificates in file as the roots to trust. */
    public void loadRootCertificates(String file) throws IOException
    {
        try
        {
            Collection certs = CertificateFactory.getInstance("X.509")
                    .generateCertificates(new ByteArrayInputStream(read(file)));
            if (certs.isEmpty())
                throw new IOException("No certificate in " + file);
            trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(null, null);
            int i = 0;
            for (Object c : certs)
                trusted.setCertificateEntry("root" + i++, (Certificate) c);
        }
        catch (GeneralSecurityException e)
        {
            throw new IOException("Bad root certificates in " + file + ": " + e.getMessage());
        }
    }

    /**
     * Reads an SSLeay-style PEM RSA private key ("Proc-Type: 4,ENCRYPTED" with DEK-Info, or
     * unencrypted) and the certificate chain that follows it in the same file.
     */
    public void loadEAYKeyFile(String file, String password) throws IOException
    {
        String pem = new String(read(file), StandardCharsets.US_ASCII);
        int b = pem.indexOf("-----BEGIN RSA PRIVATE KEY-----");
        int e = pem.indexOf("-----END RSA PRIVATE KEY-----");
        if (b < 0 || e < 0)
            throw new IOException("No RSA private key in " + file);
        String dekInfo = null;
        StringBuilder body = new StringBuilder();
        for (String line : pem.substring(b, e).split("\r?\n"))
        {
            if (line.startsWith("DEK-Info:"))
                dekInfo = line.substring(9).trim();
            else if (!line.startsWith("-----") && !line.contains(":"))
                body.append(line.trim());
        }
        byte[] der = Base64.getMimeDecoder().decode(body.toString());
        try
        {
            if (dekInfo != null)
                der = decrypt(der, dekInfo, password);
            int c = pem.indexOf("-----BEGIN CERTIFICATE-----");
            if (c < 0)
                throw new IOException("No certificate in " + file);
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(pkcs8(der)));
            Collection certs = CertificateFactory.getInstance("X.509")
                    .generateCertificates(new ByteArrayInputStream(pem.substring(c).getBytes(StandardCharsets.US_ASCII)));
            keyPassword = password.toCharArray();
            keys = KeyStore.getInstance(KeyStore.getDefaultType());
            keys.load(null, null);
            keys.setKeyEntry("client", key, keyPassword, (Certificate[]) certs.toArray(new Certificate[0]));
        }
        catch (GeneralSecurityException | IllegalArgumentException x)
        {
            throw new IOException("Cannot read the private key in " + file + " (wrong password?)");
        }
    }

    /** Seeds the random source from file, creating the file first when it is missing. */
    public void useRandomnessFile(String file, String password) throws IOException
    {
        File f = new File(file);
        if (!f.exists())
        {
            byte[] seed = new byte[256];
            random.nextBytes(seed);
            try (FileOutputStream out = new FileOutputStream(f)) { out.write(seed); }
        }
        random.setSeed(read(file));
        random.setSeed(password.getBytes(StandardCharsets.UTF_8));
    }

    /** The JSSE context built from what was loaded. */
    javax.net.ssl.SSLContext jsse() throws GeneralSecurityException
    {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, keyPassword);
        javax.net.ssl.SSLContext ctx = javax.net.ssl.SSLContext.getInstance("TLS");
        ctx.init(keys == null ? null : kmf.getKeyManagers(), tmf.getTrustManagers(), random);
        return ctx;
    }

    private static byte[] read(String file) throws IOException
    {
        if (!new File(file).isFile())
            throw new FileNotFoundException(file + " not found");
        try (FileInputStream in = new FileInputStream(file)) { return in.readAllBytes(); }
    }

    // DEK-Info: cipher,IV in hex; the key is OpenSSL's EVP_BytesToKey(MD5, salt = first 8 IV bytes).
    private static byte[] decrypt(byte[] data, String dekInfo, String password) throws GeneralSecurityException
    {
        String[] p = dekInfo.split(",");
        byte[] iv = new byte[p[1].length() / 2];
        for (int i = 0; i < iv.length; i++)
            iv[i] = (byte) Integer.parseInt(p[1].substring(2 * i, 2 * i + 2), 16);
        String alg; int keyLen;
        if (p[0].equals("DES-EDE3-CBC")) { alg = "DESede"; keyLen = 24; }
        else if (p[0].startsWith("AES-") && p[0].endsWith("-CBC")) { alg = "AES"; keyLen = Integer.parseInt(p[0].substring(4, 7)) / 8; }
        else throw new GeneralSecurityException("Unsupported cipher " + p[0]);
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        ByteArrayOutputStream key = new ByteArrayOutputStream();
        byte[] prev = new byte[0];
        while (key.size() < keyLen)
        {
            md5.update(prev);
            md5.update(password.getBytes(StandardCharsets.UTF_8));
            md5.update(iv, 0, 8);
            prev = md5.digest();
            key.write(prev, 0, prev.length);
        }
        Cipher c = Cipher.getInstance(alg + "/CBC/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.toByteArray(), 0, keyLen, alg), new IvParameterSpec(iv));
        return c.doFinal(data);
    }

    // Wraps a PKCS#1 RSAPrivateKey in a PKCS#8 PrivateKeyInfo.
    private static byte[] pkcs8(byte[] rsa)
    {
        byte[] algId = {0x02, 0x01, 0x00, 0x30, 0x0d, 0x06, 0x09, 0x2a, (byte) 0x86, 0x48, (byte) 0x86,
                        (byte) 0xf7, 0x0d, 0x01, 0x01, 0x01, 0x05, 0x00};
        ByteArrayOutputStream inner = new ByteArrayOutputStream();
        inner.write(algId, 0, algId.length);
        der(inner, 0x04, rsa);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        der(out, 0x30, inner.toByteArray());
        return out.toByteArray();
    }

    private static void der(ByteArrayOutputStream out, int tag, byte[] content)
    {
        out.write(tag);
        int n = content.length;
        if (n < 128)
            out.write(n);
        else if (n < 256) { out.write(0x81); out.write(n); }
        else { out.write(0x82); out.write(n >> 8); out.write(n & 0xff); }
        out.write(content, 0, n);
    }
}
