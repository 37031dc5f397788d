/*
 * Holds the log upload token, read from the JSON key LogUpload.
 */
package com.valsatec.go90.enterprise.model;

import com.google.gson.annotations.SerializedName;

public class TokenList {

  @SerializedName("LogUpload")
  private UploadToken logUpload;

  public UploadToken getLogUpload() {
    return logUpload;
  }
}
