/*
 * Holds one ad code response as a JSON model: each @Key field maps to the JSON property of the
 * same name through GenericJson's reflection-based parsing and serialization. The setters return
 * this, so values can be chained, for example new AdCode().setAdCode(a).setKind(k).
 */
package com.google.api.services.adsense.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

public final class AdCode extends GenericJson {

  @Key
  public String adCode;

  @Key
  public String ampBody;

  @Key
  public String ampHead;

  @Key
  public String kind;

  public String getAdCode() {
    return adCode;
  }

  public String getAmpBody() {
    return ampBody;
  }

  public String getAmpHead() {
    return ampHead;
  }

  public String getKind() {
    return kind;
  }

  /**
   * Overridden only to narrow the return type, so generic set and clone calls keep yielding AdCode
   * without a cast.
   */
  @Override
  public AdCode set(String fieldName, Object value) {
    return (AdCode) super.set(fieldName, value);
  }

  @Override
  public AdCode clone() {
    return (AdCode) super.clone();
  }

  public AdCode setAdCode(String adCode) {
    this.adCode = adCode;
    return this;
  }

  public AdCode setAmpBody(String ampBody) {
    this.ampBody = ampBody;
    return this;
  }

  public AdCode setAmpHead(String ampHead) {
    this.ampHead = ampHead;
    return this;
  }

  public AdCode setKind(String kind) {
    this.kind = kind;
    return this;
  }

}
