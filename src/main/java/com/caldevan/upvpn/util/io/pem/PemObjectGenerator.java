package com.caldevan.upvpn.util.io.pem;

public interface PemObjectGenerator
{
    /**
     * Generate an encoded object of the type suitable to PEMWriter.
     *
     * @return a PemObject representing this object.
     */
    PemObject generate()
            throws PemGenerationException;
}
