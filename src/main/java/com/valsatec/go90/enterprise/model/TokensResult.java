/*
 * Wraps the token list returned in a tokens response.
 */
package com.valsatec.go90.enterprise.model;

public class TokensResult {

  private TokenList tokens;

  public TokenList getTokens() {
    return tokens;
  }
}
