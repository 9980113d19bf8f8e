/*
 * Holds an encryption method and cipher data with a reference string. The enum has one constant
 * and maps text back to it in fromString.
 */
package com.dormeno.semerkandtakvimi.data;

public class EncData {

    public enum EncryptionMethod {

        idpfEmbedding("http://www.idpf.org/2008/embedding");

        private String text;

        EncryptionMethod(String text) {
            this.text = text;
        }

        /**
         * Matches case-insensitively on each constant's text; a null or unmatched text ends in
         * IllegalArgumentException.
         */
        public static EncryptionMethod fromString(String text) {
            for (EncryptionMethod encryptionMethod : EncryptionMethod.values()) {
                if (encryptionMethod.text.equalsIgnoreCase(text))
                    return encryptionMethod;
            }

            throw new IllegalArgumentException("No constant with text "
                    + text + " found");
        }
    }

    public EncryptionMethod encryptionMethod;
    public CipherData cipherData;

    public static class CipherData {
        public String cipherReference;
    }

}
