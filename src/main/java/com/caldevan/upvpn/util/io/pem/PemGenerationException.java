/*
 * An IOException subtype for failures while generating PEM output.
 */
package com.caldevan.upvpn.util.io.pem;

import java.io.IOException;

public class PemGenerationException extends IOException {
}
