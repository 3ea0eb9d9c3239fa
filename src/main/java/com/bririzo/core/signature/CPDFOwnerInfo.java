package com.bririzo.core.signature;

/**
 * Owner of a generated certificate; {@link #toString()} is the certificate subject.
 */
public class CPDFOwnerInfo {
    public String commonName;
    public String organization;
    public String email;
    public String country;

    @Override
    public String toString() {
        StringBuilder subject = new StringBuilder();
        append(subject, "CN", commonName);
        append(subject, "O", organization);
        append(subject, "emailAddress", email);
        append(subject, "C", country);
        return subject.toString();
    }

    private static void append(StringBuilder subject, String key, String value) {
        if (value == null || value.isEmpty()) {
            return;
        }
        subject.append('/').append(key).append('=').append(value);
    }
}
