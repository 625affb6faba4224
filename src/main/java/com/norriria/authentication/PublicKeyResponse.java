/*
 * The sign-in service's answer for a realm; public_key is its RSA public key, Base64 X.509.
 */
package com.norriria.authentication;

import com.google.gson.annotations.SerializedName;

public class PublicKeyResponse
{
  @SerializedName("public_key")
  private String publicKey;

  public String getPublicKey()
  {
    return publicKey;
  }
}
