package com.dormeno.semerkandtakvimi.utility;

import com.dormeno.semerkandtakvimi.data.EncData;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.io.FileUtils;

public class OcfCrypto {


    /**
     * SHA-1 hash of the identifier with all whitespace removed.
     */
    public static byte[] generateKey(String id)
            throws NoSuchAlgorithmException, UnsupportedEncodingException {
        // Removing whitespace first means identifiers that differ only in spaces or line breaks
        // give the same key.
        String id_stripped = id.replaceAll("\\s", "");
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        byte[] id_bytes = id_stripped.getBytes("UTF-8");
        md.update(id_bytes, 0, id_bytes.length);
        byte[] hash = md.digest();
        return hash;
    }


    public static void decrypt(String path, EncData encData, byte[] key) throws IOException {
        switch (encData.encryptionMethod) {

            case idpfEmbedding:
                decryptIdpf(path, encData, key);
                break;
        }
    }

    public static void decryptIdpf(String path, EncData encData, byte[] key) throws IOException {
        File file = new File(path, encData.cipherData.cipherReference);
        // The referenced path is resolved against the container root and rejected if it leaves
        // that root, before anything is read or overwritten.
        ensureInside(new File(path, ""), file);
        byte[] content = FileUtils.readFileToByteArray(file);

        // The whole file is already held in content before this stream truncates it, which is what
        // lets the same path be read and then rewritten.
        OutputStream out = new BufferedOutputStream(new FileOutputStream(file));

        // only the first 52 * 20 = 1040 bytes are XORed with the key
        int k = 0;
        int i = 0;
        while (i < 52 && k < content.length) {
            // j walks the key cyclically, so key must hold at least 20 bytes; a 500-byte file ends
            // after 25 full key cycles, with k reaching 500 and the plain-copy loop skipped.
            for (int j = 0; j < 20 && k < content.length; j++) {
                out.write((int) content[k] ^ key[j]);
                k++;
            }
            i++;
        }
        while (k < content.length) {
            out.write((int) content[k]);
            k++;
        }

        out.flush();
        out.close();
    }

    private static void ensureInside(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        // Appending the separator stops a sibling such as /data/book2 from matching a base of
        // /data/book.
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        String filePath = file.getCanonicalPath();
        if (!filePath.startsWith(basePath)) {
            throw new IOException("Cipher reference outside of container: " + file.getPath());
        }
    }
}
