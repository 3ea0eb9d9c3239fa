package com.bririzo.core.signature;

/**
 * The CPDFSigner class, representing an object used for digital signatures in a PDF document.
 * This class provides methods for obtaining the signer certificate, timestamp signature, and checking signer status.
 */
public class CPDFSigner {

    private long signerPtr; // Pointer to the native object

    /**
     * Constructs a CPDFSigner with a given signer pointer.
     *
     * @param ptrSigner The pointer to the native signer object.
     */
    public CPDFSigner(long ptrSigner) {
        this.signerPtr = ptrSigner;
    }

    /**
     * Retrieves the pointer to the native signer object.
     *
     * @return The pointer to the native signer object.
     */
    public long getSignerPtr() {
        return this.signerPtr;
    }

    /**
     * Checks if the CPDFSigner instance is valid (i.e., has a valid signer pointer).
     *
     * @return True if the instance is valid, false otherwise.
     */
    public boolean isValid() {
        return this.signerPtr != 0;
    }

    /**
     * Gets the signer's certificate.
     *
     * @return A CPDFX509 object representing the signer's certificate.
     */
    public CPDFX509 getCert() {
        synchronized (CPDFSignature.lockObj) {
            if (!isValid()) {
                return null;
            }
            return nativeGetCert(this.signerPtr);
        }
    }

    /**
     * Gets the timestamp signature associated with the signer.
     *
     * @return A CPDFSignature object representing the timestamp signature, or null if not present.
     */
    public CPDFSignature getTimeStampSignature() {
        synchronized (CPDFSignature.lockObj) {
            if (!isValid()) {
                return null;
            }
            return nativeGetTimeStampSignature(this.signerPtr);
        }
    }

    /**
     * Native method to retrieve the signer's certificate.
     *
     * @param signerPtr The pointer to the native signer object.
     * @return A CPDFX509 object representing the signer's certificate.
     */
    private native CPDFX509 nativeGetCert(long signerPtr);

    /**
     * Native method to retrieve the timestamp signature associated with the signer.
     *
     * @param signerPtr The pointer to the native signer object.
     * @return A CPDFSignature object representing the timestamp signature, or null if not present.
     */
    private native CPDFSignature nativeGetTimeStampSignature(long signerPtr);
}
